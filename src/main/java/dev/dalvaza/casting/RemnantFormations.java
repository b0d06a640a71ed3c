/*
 * Runs the desert stele array and the remnant triple quake as one execution session each, over a
 * SpellRemnant frame posed on the anchor. Each tick the driver steers and poses the frame, then
 * aims it at an enemy the geometry finds or at a marker 12 blocks ahead. Native code then spawns
 * children through RemnantCasting.add, and the array also ticks the frame's monolith goal.
 * Children that reach unloaded chunks are discarded. The session ends when the spawn window is
 * over and every child has been removed, or after age 200.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.network.BodyPhantomSync;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

public final class RemnantFormations {
    public static boolean start(
            Ability ability, ServerLevel world,
            CastContext cast, double amp) {
        boolean array = ability == Ability.DESERT_STELE_ARRAY;
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(
                cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null
                || !anchor.valid(world, cast)
                || !MonstrosityCasting.loadedArea(
                world, anchor.sample().origin(), 24)) {
            return false;
        }
        // The triple quake also refuses to start without a ground point.
        if (!array && NativePayloads.groundPoint(world, cast) == null) {
            return false;
        }
        ActionGeometry geometry = new ActionGeometry(
                world, cast, anchor);
        CastContext context = cast.withExecutor(anchor.entity());
        ExecutionAnchor.Pose pose = anchor.sample();
        SpellRemnant frame = new SpellRemnant(
                world, context, ability, pose.origin(),
                pose.direction(), amp);
        // Only the array has a goal; the quake spawns through aiStep alone.
        Goal goal = array ? frame.monolithGoal() : null;
        ArmorStand marker = new ArmorStand(world, 0, 0, 0);
        ExecutionDriver<SpellRemnant> driver = new ExecutionDriver<>() {
            int age;
            boolean started;
            Vec3 heading = geometry.initialFacing;

            private void pose() {
                ExecutionAnchor.Pose sample = anchor.sample();
                // The array steers while age is below 20. The quake steers below 26, from 27 to 54
                // and from 56 to 84, and holds its heading at 26, at 55 and from 85 on.
                heading = geometry.steer(heading, array ? age < 20
                        : age < 26 || age > 26 && age < 55
                        || age > 55 && age < 85);
                geometry.pose(frame, heading);
                Vec3 aim = sample.origin().add(
                        heading.scale(12));
                // The marker stays at the anchor's height, so the fallback target is level with
                // it.
                marker.setPos(aim.x, sample.origin().y, aim.z);
                net.minecraft.world.entity.LivingEntity enemy =
                        geometry.projectileTarget(
                                geometry.direction(heading));
                frame.setTarget(enemy == null ? marker : enemy);
                frame.attackTicks = age;
            }

            @Override
            public boolean start(ExecutionSession<SpellRemnant> session) {
                started = true;
                frame.setAttackState(array ? 17 : 15);
                pose();
                if (goal != null) {
                    goal.start();
                    pose();
                }
                return true;
            }

            private boolean birth(net.minecraft.world.entity.Entity child) {
                return RemnantCasting.add(world, frame, child, amp);
            }

            @Override
            public boolean tick(ExecutionSession<SpellRemnant> session) {
                if (!anchor.valid(world, context) ||
                        !MonstrosityCasting.loadedArea(
                                world, anchor.sample().origin(), 24)) {
                    return true;
                }
                age++;
                pose();
                if (array && age <= 70) {
                    // goal.tick may turn the frame, so the geometry pose is applied again right
                    // after.
                    RemnantCasting.invoke(this::birth, goal::tick);
                    geometry.pose(frame, heading);
                }
                // aiStep runs up to age 70 for the array and up to age 110 for the quake.
                if (age <= (array ? 70 : 110)) {
                    RemnantCasting.invoke(this::birth, frame::aiStep);
                }
                // Drop children that are in or about to move into unloaded chunks
                for (var child : frame.children) {
                    if (!child.isRemoved() && (
                            !world.hasChunkAt(child.blockPosition()) ||
                            !world.hasChunkAt(BlockPos.containing(
                                    child.position().add(
                                            child.getDeltaMovement()))))) {
                        child.discard();
                    }
                }
                // Example: a quake whose children are all gone by age 90 still runs until age 111.
                // Age 201 ends either formation regardless, inside the session cap of 205.
                return age > (array ? 70 : 110) &&
                        frame.children.stream().allMatch(
                                net.minecraft.world.entity.Entity::isRemoved) ||
                        age > 200;
            }

            @Override
            public void close(ExecutionSession<SpellRemnant> session,
                              ExecutionSession.EndReason reason) {
                // The monolith goal is stopped only when start ran and started it; the marker is
                // then discarded and the frame cleared.
                if (started && goal != null) {
                    goal.stop();
                }
                marker.discard();
                frame.clear();
            }
        };
        return ExecutionSessions.start(new ExecutionSession<>(
                world, context, frame, 205,
                BodyPhantomSync.wrap(ability, frame, driver),
                hit -> {}, () -> RemnantCasting.enabled(ability),
                ExecutionScope.DIRECT));
    }

    private RemnantFormations() {}
}
