/*
 * Runs the Leviathan's two ranged volleys through an unspawned SpellLeviathan frame posed at the
 * caster's eyes each tick, letting the boss's own AI step or goal fire the projectiles. A
 * thread-local Birth handler is installed only while that native call runs, so spawn() routes each
 * orb or beam the boss creates into the driver's child method, which places, binds and tracks it
 * or suppresses it. The frame's children list then decides when each session ends, and close()
 * clears the children and discards the frame and any marker.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.client.particle.Options.RoarParticleOptions;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Leviathan's two ranged volleys: the abyss orb array and the triple abyss blast.
 */
public final class LeviathanVolleys {
    /**
     * Decides a spawn that happens inside a native call; original performs the normal spawn, and
     * the boolean returned becomes the spawn's result.
     */
    private interface Birth {
        boolean spawn(Level world, Entity child, BooleanSupplier original);
    }

    // Handler for entities spawned while a native boss call runs on this thread.
    private static final ThreadLocal<Birth> BIRTH = new ThreadLocal<>();

    /**
     * Installs the handler only for the duration of nativeCall and then restores whatever was
     * there before, so nested calls keep their outer handler and the ThreadLocal is emptied rather
     * than left holding a stale handler.
     */
    private static void invoke(Birth birth, Runnable nativeCall) {
        Birth previous = BIRTH.get();
        BIRTH.set(birth);
        try {
            nativeCall.run();
        } finally {
            if (previous == null) BIRTH.remove();
            else BIRTH.set(previous);
        }
    }

    /**
     * Entry point for entity spawns. With no handler on this thread it just performs the original
     * spawn; inside invoke() the handler decides, and it may skip calling original entirely.
     */
    public static boolean spawn(Level world, Entity child, BooleanSupplier original) {
        Birth birth = BIRTH.get();
        return birth == null ? original.getAsBoolean() : birth.spawn(world, child, original);
    }

    /**
     * Returns true only when it has played the sound itself at the SpellLeviathan's position; for
     * any other emitter it plays nothing and returns false.
     */
    public static boolean sound(Level world, Player except, Entity emitter, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (!(emitter instanceof SpellLeviathan)) return false;
        world.playSound(except, emitter.getX(), emitter.getY(), emitter.getZ(), sound, source, volume, pitch);
        return true;
    }

    /**
     * A point counts as usable only if it is inside the world's height bounds and its chunk is
     * loaded.
     */
    private static boolean loaded(ServerLevel world, Vec3 point) {
        return world.isInWorldBounds(BlockPos.containing(point)) && world.hasChunkAt(BlockPos.containing(point));
    }

    /** Places the frame at the point and turns head, body and pitch toward the facing. */
    private static void pose(SpellLeviathan frame, Vec3 point, Vec3 facing) {
        frame.setPos(point);
        // Yaw uses atan2(-x, z): facing (0,0,1) gives 0°, and facing (1,0,0) gives atan2(-1,0) =
        // -90°.
        frame.setYRot((float) Math.toDegrees(Math.atan2(-facing.x, facing.z)));
        float yRot = frame.getYRot();
        // The previous-tick rotations are set to the same value, so the pose does not interpolate
        // from an older angle.
        frame.yHeadRotO = yRot;
        frame.yHeadRot = yRot;
        frame.yBodyRot = yRot;
        frame.yRotO = yRot;
        // Pitch is the negated elevation angle, so facing straight up (0,1,0) gives -90°.
        frame.setXRot((float) -Math.toDegrees(Math.atan2(facing.y, facing.horizontalDistance())));
        frame.xRotO = frame.getXRot();
    }

    private static void prepare(ServerLevel world, Vec3 point) {
        world.sendParticles(ParticleTypes.PORTAL, point.x, point.y, point.z, 10, .35, .35, .35, .15);
    }

    private static void roar(ServerLevel world, Vec3 point, float size) {
        world.sendParticles(new RoarParticleOptions(60, 102, 26, 204, .9f, 1f, 1.2f, size), point.x, point.y, point.z, 1, 0, 0, 0, 0);
    }

    public static boolean orbs(ServerLevel world, CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        if (anchor == null || !anchor.valid(world, cast) || !loaded(world, anchor.sample().origin())) return false;
        CastContext context = cast.withExecutor(anchor.entity());
        SpellLeviathan frame = new SpellLeviathan(world, context, Ability.ABYSS_ORB_ARRAY, anchor.sample().origin(), amp, 0);
        // At half health or below the caster fires the denser phase-two volley.
        boolean dense = cast.caster().getHealth() <= cast.caster().getMaxHealth() * .5f;
        // Meltdown is set only for the lighter volley.
        frame.setMeltDown(!dense);
        frame.setAnimation(dense ? The_Leviathan_Entity.LEVIATHAN_PHASE2 : The_Leviathan_Entity.LEVIATHAN_STUN);
        ExecutionDriver<SpellLeviathan> driver = new ExecutionDriver<>() {
            int age;

            @Override
            public boolean start(ExecutionSession<SpellLeviathan> session) {
                prepare(world, anchor.sample().origin());
                return true;
            }

            private boolean child(Level unused, Entity entity, BooleanSupplier original) {
                // Takes over only orbs, and only while the frame's children are not cancelled; any
                // other entity, or an orb after cancellation, is refused without calling original,
                // so it never enters the world.
                if (entity instanceof Abyss_Orb_Entity orb && !frame.childrenCancelled) {
                    Vec3 point = anchor.sample().origin();
                    if (!loaded(world, point)) {
                        orb.discard();
                        return false;
                    }
                    // Falls back to the caster when the context has no separate damage owner.
                    orb.setOwner(context.damageOwner() == null ? context.caster() : context.damageOwner());
                    orb.setPos(point);
                    ManagedProjectile state = (ManagedProjectile) orb;
                    state.confluxCataclysm$mode(2);
                    state.confluxCataclysm$sourceAbility(Ability.ABYSS_ORB_ARRAY);
                    // Every orb carries the cast's context and amplification.
                    NativeDamageContexts.bind(orb, context, amp);
                    // The orb is tracked only if the real spawn accepts it; otherwise it is
                    // discarded so no half-set-up orb remains.
                    boolean accepted = original.getAsBoolean();
                    if (accepted) frame.children.add(orb); else orb.discard();
                    return accepted;
                }
                return false;
            }

            @Override
            public boolean tick(ExecutionSession<SpellLeviathan> session) {
                // Returning true ends the session once the anchor is no longer valid.
                if (!anchor.valid(world, context)) return true;
                age++;
                ExecutionAnchor.Pose sample = anchor.sample();
                pose(frame, sample.origin(), sample.direction());
                // Charge-up particles appear at ages 4, 8, 12 and 16, before firing at 20.
                if (age < 20 && age % 4 == 0) prepare(world, sample.origin());
                if (age == 20) {
                    LivingEntity target = HarbingerCasting.target(world, sample.origin(), sample.direction(), context);
                    frame.setTarget(target);
                    // Jumps the native animation to its firing frame (90 for the dense volley, 52
                    // otherwise), so the following aiStep releases the orbs.
                    frame.setAnimationTick(dense ? 90 : 52);
                    // Orbs spawned by the native step are routed through child().
                    invoke(this::child, frame::aiStep);
                    roar(world, sample.origin(), dense ? 13 : 8);
                    // If the native step spawned no accepted orbs, nothing is left to track and
                    // the session ends at once.
                    if (frame.children.isEmpty()) return true;
                }
                if (age == 23 || age == 26) roar(world, sample.origin(), dense ? (age == 23 ? 14 : 15) : (age == 23 ? 9 : 10));
                // Orbs leaving loaded terrain are removed.
                for (Entity child : frame.children) {
                    // An orb is removed if either its current position or the position after one
                    // more tick of motion is outside loaded terrain.
                    if (!child.isRemoved() && (!loaded(world, child.position()) || !loaded(world, child.position().add(child.getDeltaMovement())))) child.discard();
                }
                // Ends at age 535 at the latest; after the last roar at 26 it ends as soon as
                // every tracked orb is removed.
                return age >= 535 || age > 26 && frame.children.stream().allMatch(Entity::isRemoved);
            }

            @Override
            public void close(ExecutionSession<SpellLeviathan> session, ExecutionSession.EndReason reason) {
                frame.clearChildren();
                frame.discard();
            }
        };

        // The session's 540-tick limit sits just above the driver's own 535-tick cutoff.
        return ExecutionSessions.start(new ExecutionSession<>(world, context, frame,
                540, driver,
                hit -> {}, () -> LeviathanCasting.enabled(Ability.ABYSS_ORB_ARRAY), ExecutionScope.DIRECT));
    }

    public static boolean triple(ServerLevel world, CastContext cast, double amp, double duration, ResourceCharge charge) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // At least one unit of the resource charge must be affordable before anything is created.
        if (anchor == null || !anchor.valid(world, cast) || !loaded(world, anchor.sample().origin()) || charge.affordableCount(1) == 0) return false;
        CastContext context = cast.withExecutor(anchor.entity()).withAccount(charge.account());
        SpellLeviathan frame = new SpellLeviathan(world, context, Ability.ABYSS_TRIPLE_BLAST, anchor.sample().origin(), amp, duration);
        frame.setAnimation(The_Leviathan_Entity.LEVIATHAN_ABYSS_BLAST_FIRE);
        Goal goal = frame.nativeGoal();
        // The invisible armor stand is the target the native goal aims at; update() keeps it ahead
        // of the facing.
        ArmorStand marker = new ArmorStand(world, 0, 0, 0);
        frame.setTarget(marker);

        // Beam lifetime starts from 28 ticks and is scaled by the duration argument.
        int beamDuration = MonstrosityCasting.scaledTicks(28, duration);
        // A beam's heading, which follows the aim until its freeze tick.
        final class Shot {
            final int freeze;
            Vec3 direction;
            Shot(int freeze, Vec3 direction) { this.freeze = freeze; this.direction = direction; }
        }
        ArrayList<Shot> shots = new ArrayList<>();
        ExecutionDriver<SpellLeviathan> driver = new ExecutionDriver<>() {
            int age;
            Vec3 facing = anchor.sample().direction();
            boolean started;

            private void update() {
                Vec3 point = anchor.sample().origin();
                pose(frame, point, facing);
                // The marker sits 24 blocks along the facing, so the boss's aim follows the
                // caster's.
                marker.setPos(point.add(facing.scale(24)));
            }

            @Override
            public boolean start(ExecutionSession<SpellLeviathan> session) {
                started = true;
                update();
                goal.start();
                return true;
            }

            private boolean child(Level unused, Entity entity, BooleanSupplier original) {
                // Each beam gets a Shot frozen 16 ticks after its spawn age and a laser session
                // reading that shot's direction; the laser's cancel callback sets
                // childrenCancelled, which stops this driver too.
                if (entity instanceof Abyss_Blast_Entity beam && !frame.childrenCancelled) {
                    beam.setDuration(beamDuration);
                    // The beam keeps following the aim for 16 more ticks, then its heading is fixed.
                    Shot shot = new Shot(age + 16, facing);
                    shots.add(shot);
                    ExecutionSession<Abyss_Blast_Entity> laser = LeviathanLaser.attach(world, context, anchor, beam, amp, charge, () -> shot.direction,
                            () -> !frame.childrenCancelled && LeviathanCasting.enabled(Ability.ABYSS_TRIPLE_BLAST), () -> frame.childrenCancelled = true, false);
                    boolean accepted = ExecutionSessions.start(laser);
                    // A laser session that fails to start cancels the whole volley and discards
                    // the beam.
                    if (accepted) frame.children.add(beam); else { frame.childrenCancelled = true; beam.discard(); }
                    return accepted;
                }
                return false;
            }

            @Override
            public boolean tick(ExecutionSession<SpellLeviathan> session) {
                // Any cancelled child or invalid anchor ends the volley.
                if (frame.childrenCancelled || !anchor.valid(world, context)) return true;
                age++;
                // The facing follows the caster only inside these aiming windows.
                boolean aiming = age < 80 || age > 118 && age < 125 || age > 163 && age < 170;
                if (aiming) {
                    facing = anchor.sample().direction();
                    // A shot spawned at age 70 freezes at 86, so it follows the aim until age 79,
                    // where the window closes, and stops there.
                    for (Shot shot : shots) if (age < shot.freeze) shot.direction = facing;
                }
                update();
                // The animation tick is driven from age, so the native goal's timeline moves with
                // this session.
                frame.setAnimationTick(age);
                invoke(this::child, goal::tick);
                if (aiming && age % 4 == 0) prepare(world, anchor.sample().origin());
                // Ends after age 154 once every beam is removed; with no beams, allMatch on the
                // empty list is true, so it ends at 155.
                return age > 154 && frame.children.stream().allMatch(Entity::isRemoved);
            }

            @Override
            public void close(ExecutionSession<SpellLeviathan> session, ExecutionSession.EndReason reason) {
                frame.clearChildren();
                // goal.stop() runs only if start() reached goal.start().
                if (started) goal.stop();
                marker.discard();
                frame.discard();
            }
        };

        // The limit covers the 154-tick firing timeline plus one beam's lifetime and a 64-tick
        // margin.
        return ExecutionSessions.start(new ExecutionSession<>(world, context, frame,
                154 + beamDuration + 64, driver,
                hit -> {}, () -> LeviathanCasting.enabled(Ability.ABYSS_TRIPLE_BLAST), ExecutionScope.DIRECT));
    }

    private LeviathanVolleys() {}
}
