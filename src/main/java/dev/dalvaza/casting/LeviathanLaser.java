/*
 * Drives a Leviathan abyss-blast beam as a managed cast session that follows a caster's eye anchor
 * and pays for itself while it fires. start checks the anchor and that one charge is affordable,
 * builds the beam and hands it to attach, which links owner, damage context and flags and then
 * poses the beam before it spawns. Each session tick re-aims the beam, counts age through a
 * 20-tick charge-up, pays every 20 ticks while firing and steps the beam's own tick inside an
 * advance flag. close switches the beam off and removes it.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Also acts as the session's driver; one instance belongs to one beam.
 */
public final class LeviathanLaser implements ExecutionDriver<Abyss_Blast_Entity> {
    private final ExecutionAnchor anchor;
    private final ResourceCharge charge;
    private final Supplier<Vec3> direction;
    private final BooleanSupplier permitted;
    private final Runnable empty;
    private final boolean chargeSound;
    /**
     * Ticks counted by this driver; it is copied into the beam's tickCount so the beam's own logic
     * runs on this clock.
     */
    private int age;

    private LeviathanLaser(ExecutionAnchor anchor, ResourceCharge charge, Supplier<Vec3> direction, BooleanSupplier permitted, Runnable empty, boolean chargeSound) {
        this.anchor = anchor;
        this.charge = charge;
        this.direction = direction;
        this.permitted = permitted;
        this.empty = empty;
        this.chargeSound = chargeSound;
    }

    /**
     * Returns false without spawning when the eye anchor is missing or invalid, or when not even
     * one charge can be paid.
     */
    public static boolean start(ServerLevel world, CastContext cast, double amp, double duration, ResourceCharge charge) {
        var anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        if (anchor == null || !anchor.valid(world, cast) || charge.affordableCount(1) == 0) return false;
        var origin = anchor.sample().origin();
        // Base beam length of 80 ticks, scaled by the cast's duration.
        int ticks = MonstrosityCasting.scaledTicks(80, duration);
        var owner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
        // The beam starts at the eye with zero yaw and pitch; attach re-aims it before spawning.
        // Damage from config is clamped to at least zero.
        var beam = new Abyss_Blast_Entity(ModEntities.ABYSS_BLAST.get(), world, owner,
                origin.x, origin.y, origin.z, 0f, 0f, ticks, 0f,
                Math.max(0f, (float) CMCommonConfig.Leviathan.AbyssBlastDamage),
                (float) CMCommonConfig.Leviathan.AbyssBlastHpDamage);
        // Aims along the anchor's live direction, stops as soon as the ability is disabled, does
        // nothing extra when charge runs out and plays the charge-up sound.
        return ExecutionSessions.start(attach(world, cast, anchor, beam, amp, charge,
                () -> anchor.sample().direction(),
                () -> LeviathanCasting.enabled(Ability.ABYSS_BLAST), () -> {}, true));
    }

    /**
     * Shared by start and other callers that supply their own direction, permission check and
     * out-of-charge action; the beam is not spawned here, only once the session starts.
     */
    static ExecutionSession<Abyss_Blast_Entity> attach(
            ServerLevel world, CastContext cast, ExecutionAnchor anchor,
            Abyss_Blast_Entity beam, double amp, ResourceCharge charge,
            Supplier<Vec3> direction, BooleanSupplier permitted, Runnable empty, boolean chargeSound) {
        // Damage is credited to damageOwner when set, otherwise to the caster.
        var owner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
        beam.caster = owner;
        beam.setCasterID(owner.getId());
        ((LeviathanBeam) beam).confluxLeviathan$managed(true);
        ((LeviathanBeam) beam).confluxLeviathan$executor(anchor.entity() == null ? -1 : anchor.entity().getId());
        var frame = cast.withExecutor(anchor.entity()).withAccount(charge.account());
        NativeDamageContexts.bind(beam, frame, amp);
        var driver = new LeviathanLaser(anchor, charge, direction, permitted, empty, chargeSound);
        // Posed now so the beam's first frame already faces the right way.
        driver.pose(beam);
        // Session budget is the beam's duration plus 28 ticks, covering the 20-tick charge-up
        // before firing.
        return new ExecutionSession<>(world, frame, beam, beam.getDuration() + 28, driver,
                hit -> {}, permitted, ExecutionScope.DIRECT);
    }

    private void pose(Abyss_Blast_Entity beam) {
        var eye = anchor.sample();
        var facing = direction.get();
        beam.setPos(eye.origin());
        // Angles are in radians. Facing (0,0,1) gives yaw π/2 and pitch 0; facing (1,1,0) has
        // horizontal distance 1, so pitch is π/4.
        beam.setYaw((float) Math.atan2(facing.z, facing.x));
        beam.setPitch((float) Math.atan2(facing.y, facing.horizontalDistance()));
    }

    @Override
    public boolean start(ExecutionSession<Abyss_Blast_Entity> session) {
        if (chargeSound)
            session.world().playSound(null, BlockPos.containing(anchor.sample().origin()), ModSounds.ABYSS_BLAST_ONLY_CHARGE.get(), SoundSource.PLAYERS, 1f, 1f);
        return session.world().addFreshEntity(session.parameters());
    }

    @Override
    public boolean tick(ExecutionSession<Abyss_Blast_Entity> session) {
        var beam = session.parameters();
        // Returning true ends the session: the beam is gone, the ability is off or the anchor is
        // no longer valid.
        if (beam.isRemoved() || !permitted.getAsBoolean() || !anchor.valid(session.world(), session.context()))
            return true;
        age++;
        // After the 20-tick charge-up, pay once every 20 ticks while the beam fires.
        if (age > 20 && age <= 20 + beam.getDuration() && (age - 21) % 20 == 0 && !charge.trigger(() -> true)) {
            empty.run();
            return true;
        }
        // Age 21 is the first firing tick, matching the first payment.
        if (age == 21)
            session.world().playSound(null, beam.blockPosition(),
                    ModSounds.ABYSS_BLAST_ONLY_SHOOT.get(), SoundSource.PLAYERS, 2f, 1f);
        // Re-aimed every tick so the beam follows the anchor's direction.
        pose(beam);
        beam.tickCount = age;
        var state = (LeviathanBeam) beam;
        state.confluxLeviathan$advance(true);
        // try/finally clears the advance flag even if the beam's tick throws.
        try {
            beam.tick();
        } finally {
            state.confluxLeviathan$advance(false);
        }
        // Ends once the beam has removed itself.
        return beam.isRemoved();
    }

    @Override
    public void close(ExecutionSession<Abyss_Blast_Entity> session, ExecutionSession.EndReason reason) {
        // Turned off before being discarded, for every end reason.
        session.parameters().on = false;
        session.parameters().discard();
    }
}
