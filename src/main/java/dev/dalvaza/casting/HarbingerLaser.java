/*
 * Fires a Cataclysm death laser beam for a cast and advances it one tick at a time through an
 * execution session, rather than letting the world tick it. The static start resolves an eye-level
 * anchor and checks that the origin chunk is loaded and that the charge can pay at least once. It
 * then builds the beam with a duration derived from the cast, binds its damage context and
 * registers a session whose driver is a new instance of this class. On each session tick the
 * driver re-aims the beam from the anchor's current eyes and view, bills the charge once per
 * second of firing and runs the beam's own tick. Closing the session turns the beam off and
 * discards it.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.Death_Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.GlyphCatalog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class HarbingerLaser implements ExecutionDriver<Death_Laser_Beam_Entity> {
    /**
     * When the anchor is null, origin and facing fall back to the fixed values captured at start;
     * otherwise they follow the live entity.
     */
    private final LivingEntity anchor;
    private final Vec3 fixed;
    private final Vec3 direction;
    private final ResourceCharge charge;
    /**
     * Ticks advanced by this driver; it is written into the beam's tickCount, so the beam runs on
     * this clock.
     */
    private int age;

    private HarbingerLaser(LivingEntity anchor, Vec3 fixed, Vec3 direction, ResourceCharge charge) {
        this.anchor = anchor;
        this.fixed = fixed;
        this.direction = direction;
        this.charge = charge;
    }

    public static boolean start(ServerLevel world, CastContext frame, double amp, double duration,
            ResourceCharge charge) {
        ExecutionAnchor source = ExecutionAnchor.beneficial(frame, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // Fails when no beneficial anchor exists or the anchor is not valid in this world for the
        // cast.
        if (source == null || !source.valid(world, frame))
            return false;
        LivingEntity host = source.entity();
        Vec3 facing = source.sample().direction();
        HarbingerLaser driver = new HarbingerLaser(host, source.sample().origin(), facing, charge);
        Vec3 origin = driver.origin();
        // A charge that cannot afford even one payment never spawns a beam.
        if (!world.hasChunkAt(BlockPos.containing(origin)) || charge.affordableCount(1) == 0)
            return false;
        // The duration scales 60 ticks by 1 + 0.5 × duration and is clamped to 20..1200. For
        // example, 0 gives 60, 2 gives 120 and 38 reaches the 1200 cap. A value of -4 gives -1,
        // which is raised to 0.1 and yields 6, then clamped to 20.
        int ticks = (int) Math.max(20, Math.min(1200, Math.round(60.0 * Math.max(0.1d, 1.0 + 0.5 * duration))));
        // The owner falls back to the caster when there is no damage owner. Yaw and pitch start at
        // zero because pose sets them. Laser damage is floored at zero.
        Death_Laser_Beam_Entity beam = new Death_Laser_Beam_Entity(ModEntities.DEATH_LASER_BEAM.get(), world,
                frame.damageOwner() == null ? frame.caster() : frame.damageOwner(), origin.x, origin.y,
                origin.z, 0.0F, 0.0F, ticks,
                Math.max(0.0f, (float) CMCommonConfig.Harbinger.DeathLaserdamage),
                (float) CMCommonConfig.Harbinger.DeathLaserHpdamage);
        // Fire mode is on when the caster is at or below half its maximum health.
        beam.setFire(frame.caster().getHealth() <= frame.caster().getMaxHealth() / 2.0f);
        ((ManagedDeathLaser) beam).confluxHarbinger$managed(true);
        CastContext execution = frame.withExecutor(host).withAccount(charge.account());
        NativeDamageContexts.bind(beam, execution, amp);
        // Posed before the session starts, so the spawned beam already points along the anchor's
        // facing.
        driver.pose(beam);
        // The session limit of ticks + 27 covers the 20 ticks before billing begins plus the
        // beam's duration, with 7 to spare. The session continues only while the death laser glyph
        // stays enabled.
        return ExecutionSessions.start(new ExecutionSession<>(world, execution, beam, ticks + 27, driver, h -> {},
                () -> GlyphCatalog.DEATH_LASER.isEnabled(), ExecutionScope.DIRECT));
    }

    private Vec3 origin() {
        return anchor == null ? fixed : anchor.getEyePosition();
    }

    private Vec3 facing() {
        return anchor == null ? direction : ExecutionAnchor.viewDirection(anchor);
    }

    /**
     * Yaw and pitch are in radians. Facing +X gives yaw 0 and facing +Z gives π/2. Looking
     * straight up gives pitch π/2.
     */
    private void pose(Death_Laser_Beam_Entity beam) {
        Vec3 point = origin();
        Vec3 vec = facing().normalize();
        beam.setPos(point);
        beam.setYaw((float) Math.atan2(vec.z, vec.x));
        beam.setPitch((float) Math.atan2(vec.y, vec.horizontalDistance()));
    }

    @Override
    public boolean start(ExecutionSession<Death_Laser_Beam_Entity> s) {
        // Plays the prepare sound, then spawns the beam. The session starts only if the entity is
        // actually added.
        s.world().playSound(null, BlockPos.containing(origin()), ModSounds.HARBINGER_DEATHLASER_PREPARE.get(),
                SoundSource.PLAYERS, 3.0f, 1.2f);
        return s.world().addFreshEntity(s.parameters());
    }

    @Override
    public boolean tick(ExecutionSession<Death_Laser_Beam_Entity> s) {
        Death_Laser_Beam_Entity beam = s.parameters();
        // Returning true ends the session: when the beam is gone, when the anchor died or changed
        // level, or when the origin chunk is unloaded.
        if (beam.isRemoved() || (anchor != null && (!anchor.isAlive() || anchor.level() != s.world()))
                || !s.world().hasChunkAt(BlockPos.containing(origin())))
            return true;
        // End the beam if any point along its path lies in an unloaded chunk
        Vec3 far = origin().add(facing().normalize().scale(30.0));
        for (int i = 0; i <= 30; i++)
            if (!s.world().hasChunkAt(BlockPos.containing(origin().lerp(far, i / 30.0))))
                return true;
        age++;
        // Charge the caster once per second while the beam is firing
        if (age > 20 && age <= 20 + beam.getDuration() && (age - 21) % 20 == 0 && !charge.trigger(() -> true))
            return true;
        // The firing sound plays on the first billed tick.
        if (age == 21)
            s.world().playSound(null, BlockPos.containing(origin()), ModSounds.DEATH_LASER.get(),
                    SoundSource.PLAYERS, 4.0f, 0.75f);
        pose(beam);
        beam.tickCount = age;
        ManagedDeathLaser state = (ManagedDeathLaser) beam;
        state.confluxHarbinger$advance(true);
        // The finally block clears the advance flag even if the beam's tick throws.
        try {
            beam.tick();
        } finally {
            state.confluxHarbinger$advance(false);
        }
        return beam.isRemoved();
    }

    @Override
    public void close(ExecutionSession<Death_Laser_Beam_Entity> s, ExecutionSession.EndReason reason) {
        s.parameters().on = false;
        s.parameters().discard();
    }
}
