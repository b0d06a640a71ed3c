/*
 * Plays Berserker attacks (cross slash, sword dance, spin) as execution sessions built on the
 * native Berserker attack goals. start takes a beneficial anchor at the caster's feet; if it holds
 * an entity, that entity is the actor, is claimed and is listed in ACTORS while the session runs.
 * A SpellBerserker frame runs the native goal each tick, aiming at an ArmorStand marker placed
 * along the steered heading. Motion is either copied back to the actor or, without an actor,
 * simulated on the frame itself. Spin chains states 2, 3 and 4; close stops the goal, releases the
 * actor and discards frame and marker.
 */
package dev.dalvaza.casting;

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

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BerserkerCasting {

    /**
     * UUIDs of actors in a running session, added in start and removed in close.
     */
    private static final Set<UUID> ACTORS = new HashSet<>();

    public static boolean isActing(LivingEntity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    public static boolean supports(Ability ability) {
        return ability == Ability.BERSERKER_CROSS_SLASH
                || ability == Ability.BERSERKER_SWORD_DANCE
                || ability == Ability.BERSERKER_SPIN;
    }

    public static boolean start(Ability ability, ServerLevel world, CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(
                cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        // No anchor means no session and a false result.
        if (anchor == null) return false;
        ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
        // The same presence check runs every tick and ends the session when it fails.
        if (!geometry.present(cast, 8)) return false;
        LivingEntity actor = anchor.entity();
        CastContext context = cast.withExecutor(actor);
        SpellBerserker frame = new SpellBerserker(world, context, amp);
        ArmorStand marker = new ArmorStand(world, 0.0, 0.0, 0.0);
        boolean dance = ability == Ability.BERSERKER_SWORD_DANCE;
        // Cross slash starts in state 1, sword dance randomly in 5 or 6, and any other ability
        // (spin) in 2.
        int first = ability == Ability.BERSERKER_CROSS_SLASH ? 1 : dance ? (world.random.nextBoolean() ? 5 : 6) : 2;
        ExecutionDriver<SpellBerserker> driver = new ExecutionDriver<>() {
            // phaseAge counts ticks in the current state and feeds attackTicks; totalAge feeds
            // tickCount.
            int phaseAge, totalAge;
            boolean started;
            Goal goal;
            Vec3 heading = geometry.initialFacing, velocity = Vec3.ZERO;

            // With an actor, geometry mirrors it onto the frame; without one, the frame faces
            // heading and gets a 0.6 by 1.8 box at its position.
            private void pose() {
                if (actor != null) {
                    geometry.pose(frame, heading);
                } else {
                    frame.setYRot((float) Math.toDegrees(Math.atan2(-heading.x, heading.z)));
                    frame.yBodyRot = frame.yHeadRot = frame.yRotO = frame.getYRot();
                    Vec3 p = frame.position();
                    frame.setBoundingBox(new AABB(p.x - 0.3, p.y, p.z - 0.3, p.x + 0.3, p.y + 1.8, p.z + 0.3));
                }
                frame.attackTicks = phaseAge;
                frame.tickCount = totalAge;
                if (actor != null) {
                    velocity = actor.getDeltaMovement();
                    frame.setOnGround(actor.onGround());
                }
                frame.setDeltaMovement(velocity);
                // The marker sits 6 blocks ahead, or at the geometry's aim point, so the goal
                // attacks along heading.
                marker.setPos(actor == null ? frame.position().add(heading.scale(6.0))
                        : geometry.aimPoint(heading));
                frame.setTarget(marker);
            }

            // pose runs before goal.start so the goal sees current facing and target, and again
            // afterwards to reapply them.
            private void begin(int state) {
                phaseAge = 0;
                frame.setAttackState(state);
                goal = frame.nativeGoal(state);
                pose();
                goal.start();
                pose();
            }

            @Override
            public boolean occupiesCaster() { return actor == cast.caster(); }

            @Override
            public List<ExecutionClaim> claims(ExecutionSession<SpellBerserker> s) {
                return actor == null ? List.of() : List.of(ExecutionClaim.action(actor));
            }

            @Override
            public Vec3 incomingDirection() { return geometry.direction(heading); }

            @Override
            public boolean start(ExecutionSession<SpellBerserker> s) {
                started = true;
                if (actor != null) {
                    ACTORS.add(actor.getUUID());
                    // A mob actor's navigation is halted when the attack begins.
                    if (actor instanceof Mob m) m.getNavigation().stop();
                }
                frame.setPos(geometry.point());
                heading = geometry.desired(heading);
                // An actorless frame takes the geometry bounds and counts as grounded if its box
                // shifted down 0.05 collides.
                if (actor == null) {
                    frame.setBoundingBox(geometry.bounds());
                    frame.setOnGround(!world.noCollision(
                            frame, frame.getBoundingBox().move(0.0, -0.05, 0.0)));
                }
                begin(first);
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellBerserker> s) {
                // Ends as DENIED if the anchor is gone or the area within 8 of the frame is not
                // loaded.
                if (!geometry.present(cast, 8)
                        || !MonstrosityCasting.loadedArea(world, frame.position(), 8)) {
                    s.finish(ExecutionSession.EndReason.DENIED);
                    return false;
                }
                // Actorless sword dance moves itself: blocked axes zero, gravity subtracts 0.08,
                // then drag is 0.91 in air (0.6 on ground) horizontally and 0.98 vertically;
                // (1,0,0) in air becomes (0.91,-0.0784,0).
                if (actor == null && dance) {
                    if (!world.hasChunkAt(BlockPos.containing(frame.position().add(velocity)))) {
                        s.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
                        return false;
                    }
                    frame.move(MoverType.SELF, velocity);
                    velocity = new Vec3(
                            frame.horizontalCollision ? 0.0 : velocity.x,
                            frame.verticalCollision ? 0.0 : velocity.y,
                            frame.horizontalCollision ? 0.0 : velocity.z)
                            .add(0.0, -0.08, 0.0)
                            .multiply(frame.onGround() ? 0.6 : 0.91, 0.98,
                                    frame.onGround() ? 0.6 : 0.91);
                }
                phaseAge++;
                totalAge++;
                int state = frame.getAttackState();
                // Steering is allowed throughout a dance, for the first 15 ticks of state 1 and
                // the first 25 of state 2.
                heading = geometry.steer(heading, dance
                        || state == 1 && phaseAge < 15
                        || state == 2 && phaseAge < 25);
                pose();
                // Kept to detect whether the goal or aiStep changed motion.
                Vec3 input = velocity;
                goal.tick();
                // pose resets delta movement to velocity, so the goal's motion is saved and
                // restored around it.
                Vec3 motion = frame.getDeltaMovement();
                pose();
                frame.setDeltaMovement(motion);
                AABB collisionBox = frame.getBoundingBox();
                try {
                    // aiStep runs with the pose-sized box; the collision box is restored even on
                    // exception.
                    frame.setBoundingBox(frame.getDimensions(frame.getPose())
                            .makeBoundingBox(frame.position()));
                    frame.aiStep();
                } finally {
                    frame.setBoundingBox(collisionBox);
                }
                motion = frame.getDeltaMovement();
                // Changed motion is pushed to the actor and flagged with hasImpulse and
                // hurtMarked.
                if (actor == null) velocity = motion;
                else if (!motion.equals(input)) {
                    actor.setDeltaMovement(motion);
                    actor.hasImpulse = true;
                    actor.hurtMarked = true;
                }
                // A state lasts its goal's duration; spin continues 2 to 3 to 4, and any other
                // state ends the session.
                if (phaseAge < ((NativeInternalGoal) goal).confluxMaledictus$duration()) return false;
                goal.stop();
                goal = null;
                if (state == 2) { begin(3); return false; }
                if (state == 3) { begin(4); return false; }
                return true;
            }

            @Override
            public void close(ExecutionSession<SpellBerserker> s, ExecutionSession.EndReason reason) {
                if (goal != null) goal.stop();
                // Removal is tied to started because only start adds the actor.
                if (started && actor != null) ACTORS.remove(actor.getUUID());
                marker.discard();
                frame.discard();
            }
        };
        // Replaces any running session, caps the run at 163 ticks and ignores hits; the driver is
        // wrapped by BodyPhantomSync.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(
                world, context, frame,
                163,
                BodyPhantomSync.wrap(ability, frame, driver), hit -> {},
                () -> enabled(ability), ExecutionScope.DIRECT));
    }

    /**
     * Abilities outside the three Berserker ones always count as disabled.
     */
    private static boolean enabled(Ability ability) {
        return switch (ability) {
            case BERSERKER_CROSS_SLASH -> GlyphCatalog.BERSERKER_CROSS_SLASH.isEnabled();
            case BERSERKER_SWORD_DANCE -> GlyphCatalog.BERSERKER_SWORD_DANCE.isEnabled();
            case BERSERKER_SPIN -> GlyphCatalog.BERSERKER_SPIN.isEnabled();
            default -> false;
        };
    }

    private BerserkerCasting() {
    }
}
