/*
 * Runs the Aptrgangr smash as an execution session that drives a spell frame through its native
 * smash goal, and wraps the axe blades spawned for that frame in child sessions. Each tick, smash
 * poses the frame on an ActionGeometry and moves an armor-stand marker, which is set as the
 * frame's target, to geometry.aimPoint. child receives the original spawn as a supplier and runs
 * it inside a session that tracks the blade. The parent finishes those children if it ends early,
 * and ACTORS records who is mid-smash for isActing.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

public final class AptrgangrCasting {
    /**
     * An actor's UUID is added when a session starts and removed on close for any end reason.
     */
    private static final Set<UUID> ACTORS = new HashSet<>();

    public static boolean isActing(LivingEntity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    public static boolean smash(ServerLevel world, CastContext cast, double amplification) {
        var anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null) return false;
        var geometry = new ActionGeometry(world, cast, anchor);
        // The same area value of 10 is checked again every tick. Failing here returns false before
        // the frame or marker is created.
        if (!geometry.present(cast, 10)) return false;
        var actor = anchor.entity();
        var context = cast.withExecutor(actor);
        var frame = new SpellAptrgangr(world, context, anchor, amplification);
        // Not added to the world here; it only gives the frame a movable target position.
        var marker = new ArmorStand(world, 0, 0, 0);
        Goal goal = frame.smashGoal();
        ExecutionDriver<SpellAptrgangr> driver = new ExecutionDriver<>() {
            // Ticks since start, copied into attackTicks and tickCount so the goal sees the frame
            // at the session's age.
            int age;
            boolean started;
            Vec3 heading = geometry.initialFacing;
            // Called both before and after each goal call, so changes the goal makes to the
            // frame's position and rotation are overwritten by the geometry.
            private void pose() {
                geometry.pose(frame, heading);
                frame.attackTicks = age; frame.tickCount = age;
                marker.setPos(geometry.aimPoint(heading)); frame.setTarget(marker);
            }
            // The caster counts as occupied only when the anchor entity is the caster itself.
            @Override public boolean occupiesCaster() { return actor == cast.caster(); }
            @Override public List<ExecutionClaim> claims(ExecutionSession<SpellAptrgangr> s) {
                return actor == null ? List.of() : List.of(ExecutionClaim.action(actor));
            }
            @Override public Vec3 incomingDirection() { return geometry.direction(heading); }
            @Override public boolean start(ExecutionSession<SpellAptrgangr> s) {
                started = true;
                // Mob actors stop their navigation when the smash begins.
                if (actor != null) { ACTORS.add(actor.getUUID());
                    if (actor instanceof Mob mob) mob.getNavigation().stop(); }
                heading = geometry.desired(heading);
                // Attack state 2 is set before the goal starts, and the pose is applied around
                // goal.start as it is in tick.
                frame.setAttackState(2); pose(); goal.start(); pose();
                return true;
            }
            @Override public boolean tick(ExecutionSession<SpellAptrgangr> s) {
                // Losing the anchor or the loaded area ends the session as DENIED instead of
                // completing it.
                if (!geometry.present(cast, 10)) { s.finish(ExecutionSession.EndReason.DENIED); return false; }
                // The heading follows desired only while age is 1 to 9; from age 10 on it is
                // locked.
                age++; heading = geometry.steer(heading, age < 10); pose();
                goal.tick(); pose(); frame.aiStep();
                // Completes once age reaches the goal's own duration, read through
                // NativeInternalGoal.
                return age >= ((NativeInternalGoal) goal).confluxMaledictus$duration();
            }
            @Override public void close(ExecutionSession<SpellAptrgangr> s, ExecutionSession.EndReason reason) {
                // Only an end other than COMPLETED is passed on to the blade sessions; after
                // completion the blades keep running under their own sessions.
                if (reason != ExecutionSession.EndReason.COMPLETED)
                    for (var child : frame.children) child.finish(reason);
                // goal.stop runs only if start ran, so a goal that never started is never stopped.
                if (started) goal.stop();
                if (actor != null) ACTORS.remove(actor.getUUID());
                marker.discard(); frame.discard();
            }
        };
        // startReplacing is called with a 43-tick limit, and BodyPhantomSync wraps the driver for
        // this ability. The session needs the glyph to stay enabled.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(world, context, frame, 43,
                BodyPhantomSync.wrap(Ability.APTRGANGR_SMASH, frame, driver), h -> {},
                () -> GlyphCatalog.APTRGANGR_SMASH.isEnabled(), ExecutionScope.DIRECT));
    }

    public static boolean child(SpellAptrgangr frame, Entity entity, BooleanSupplier original) {
        // Anything other than an axe blade, a frame that is not on a server level, or a blade in
        // an unloaded chunk returns false before the original spawn runs.
        if (!(entity instanceof Axe_Blade_Entity blade) || !(frame.level() instanceof ServerLevel world)) return false;
        if (!world.hasChunkAt(blade.blockPosition())) return false;
        // Before it enters the world, the blade is owned by the damage owner or else the caster,
        // tagged with mode 2 and this ability, and bound to the frame's context and amplification.
        blade.setOwner(frame.cast.damageOwner() == null ? frame.cast.caster() : frame.cast.damageOwner());
        ((ManagedProjectile) blade).confluxCataclysm$mode(2);
        ((ManagedProjectile) blade).confluxCataclysm$sourceAbility(Ability.APTRGANGR_SMASH);
        NativeDamageContexts.bind(blade, frame.cast, frame.amplification);
        // The 83-tick child session stays valid only while the glyph is enabled and the frame's
        // anchor is still valid.
        ExecutionSession<Axe_Blade_Entity> child = new ExecutionSession<>(world, frame.cast, blade, 83, new ExecutionDriver<Axe_Blade_Entity>() {
            @Override public boolean start(ExecutionSession<Axe_Blade_Entity> s) {
                // The original spawn runs inside session start, and the blade is tracked as a
                // projectile only if that spawn succeeded.
                boolean added = original.getAsBoolean();
                if (added) s.trackProjectile(blade);
                return added;
            }
            // Ends when the blade is removed, or when its current position or its next position
            // (position plus motion) is in an unloaded chunk.
            @Override public boolean tick(ExecutionSession<Axe_Blade_Entity> s) { return blade.isRemoved()
                    || !world.hasChunkAt(blade.blockPosition()) || !world.hasChunkAt(BlockPos.containing(blade.position()
                    .add(blade.getDeltaMovement()))); }
            @Override public void close(ExecutionSession<Axe_Blade_Entity> s, ExecutionSession.EndReason reason) { blade.discard(); }
        }, h -> {}, () -> GlyphCatalog.APTRGANGR_SMASH.isEnabled() && frame.anchor.valid(world, frame.cast), ExecutionScope.DIRECT);
        if (!ExecutionSessions.start(child)) return false;
        // Only started children are recorded, so the parent's close finishes only blades whose
        // sessions actually started.
        frame.children.add(child);
        return true;
    }

    private AptrgangrCasting() {}
}
