/*
 * Runs Maledictus's native attack goals on a SpellMaledictus body created for the cast, under a
 * replacing execution session. When the cast's anchor has a living entity, the body is posed on
 * that actor each tick and motion the goal produces is copied onto the actor. Without an actor,
 * the body simulates its own movement with gravity, drag and collision. Each tick steers the
 * heading, ticks the current native goal, and then moves on to whatever attack state the goal
 * left, so one cast can chain several native phases until the state returns to 0. The actor stays
 * locked in MaledictusCasting for the session, and its gravity and horizontal motion are restored
 * on close.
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
import dev.dalvaza.mixin.MaledictusAttackAccess;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs Maledictus's native attack goals on a spell-owned body, mirroring the
 * resulting motion onto the acting entity when there is one.
 */
final class MaledictusCombatActions {

    /**
     * An ability is supported exactly when it maps to a nonzero starting attack state; 0 means
     * none.
     */
    static boolean supports(Ability ability) { return initialState(ability) != 0; }

    /**
     * Starting native attack state per ability. The value is handed to nativeGoal and
     * setAttackState in begin.
     */
    private static int initialState(Ability ability) {
        return switch (ability) {
            case MALEDICTUS_AERIAL_SMASH -> 24;
            case PHANTOM_AERIAL_VOLLEY -> 3;
            case MALEDICTUS_RUSH -> 10;
            case MALEDICTUS_SHOCKWAVE -> 9;
            case MALEDICTUS_UPPERCUT -> 22;
            case MALEDICTUS_MELEE_COMBO -> 19;
            case MALEDICTUS_SPIN_SLASHES -> 18;
            default -> 0;
        };
    }

    static boolean start(Ability ability, ServerLevel world, CastContext cast, double amp) {
        // Requires a target hit that is not a miss.
        if (!supports(ability) || cast.target() == null
                || cast.target().getType() == HitResult.Type.MISS) return false;
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null) return false;
        ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
        // The same presence check (with 18) runs each tick; failing it here aborts before a body
        // is created.
        if (!geometry.present(cast, 18)) return false;
        // May be null, in which case the body acts on its own and the actor-specific branches
        // below are skipped.
        LivingEntity actor = anchor.entity();
        CastContext context = cast.withExecutor(actor);
        SpellMaledictus boss = new SpellMaledictus(world, context, ability, geometry.point(),
                geometry.initialFacing, amp);
        // Target used when no enemy is found; pose moves it to the aim point each time.
        ArmorStand marker = new ArmorStand(world, 0, 0, 0);
        // Aerial abilities also make the actor's gravity follow the body's flying flag.
        boolean aerial = ability == Ability.MALEDICTUS_AERIAL_SMASH
                || ability == Ability.PHANTOM_AERIAL_VOLLEY;
        // The session limit of 262 ticks sits just above the driver's own 260-tick cap in tick, so
        // the driver normally ends first.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(world, context, boss, 262,
                BodyPhantomSync.wrap(ability, boss, new ExecutionDriver<SpellMaledictus>() {
                    // age counts all ticks, and phaseAge counts ticks in the current attack state.
                    // started lets close skip actor restoration if start never ran, and
                    // hadNoGravity saves the actor's original gravity flag.
                    int age, phaseAge;
                    boolean started;
                    boolean hadNoGravity;
                    Goal goal;
                    Vec3 heading = geometry.initialFacing, velocity = Vec3.ZERO;

                    @Override
                    public boolean occupiesCaster() { return actor == cast.caster(); }

                    @Override
                    public List<ExecutionClaim> claims(ExecutionSession<SpellMaledictus> session) {
                        // Claims the actor's action when there is one; a bodiless cast claims
                        // nothing.
                        return actor == null ? List.of() : List.of(ExecutionClaim.action(actor));
                    }

                    @Override
                    public Vec3 incomingDirection() { return geometry.direction(heading); }

                    @Override
                    public boolean start(ExecutionSession<SpellMaledictus> session) {
                        started = true;
                        MaledictusCasting.lock(actor);
                        if (actor != null) {
                            hadNoGravity = actor.isNoGravity();
                            // Stops mob pathing so navigation does not push against the motion
                            // copied from the body.
                            if (actor instanceof Mob mob) mob.getNavigation().stop();
                        }
                        heading = geometry.desired(heading);
                        // Without an actor, nothing supplies bounds or a ground state, so the body
                        // needs its own before the first goal starts.
                        if (actor == null) {
                            boss.setBoundingBox(geometry.bounds());
                            boss.setOnGround(supported(world, boss));
                        }
                        begin(initialState(ability));
                        return true;
                    }

                    // Sets both attackTicks and tickCount to phaseAge, so native goal timings
                    // count from the start of the current phase. With an actor, it copies the
                    // actor's ground contact and velocity into the body. The target is the nearest
                    // enemy along the heading, or else the marker.
                    private void pose() {
                        if (actor != null) geometry.pose(boss, heading);
                        else fixedPose();
                        boss.attackTicks = phaseAge;
                        boss.tickCount = phaseAge;
                        if (actor != null) {
                            boss.setOnGround(actor.onGround());
                            boss.verticalCollisionBelow = actor.verticalCollisionBelow;
                            velocity = actor.getDeltaMovement();
                        }
                        boss.setDeltaMovement(velocity);
                        LivingEntity enemy = geometry.projectileTarget(geometry.direction(heading));
                        Vec3 point = geometry.aimPoint(heading);
                        if (actor == null) {
                            // A bodiless body aims 6 blocks ahead at the geometry point's height.
                            // A body at (0, 70, 0) heading (1, 0, 0) with point y 64 aims at (6,
                            // 64, 0).
                            point = boss.position().add(heading.scale(6));
                            point = new Vec3(point.x, geometry.point().y, point.z);
                        }
                        marker.setPos(point);
                        boss.setTarget(enemy == null ? marker : enemy);
                    }

                    // Gives the body a 0.6-wide, 1.8-tall box centred on its feet.
                    private void fixedPose() {
                        boss.pose(boss.position(), heading);
                        Vec3 center = boss.position();
                        boss.setBoundingBox(new AABB(center.x - .3, center.y, center.z - .3,
                                center.x + .3, center.y + 1.8, center.z + .3));
                    }

                    // pose runs before goal.start so the goal sees the current position and
                    // target, and runs again afterwards. Velocity from the goal's start is pushed
                    // onto the actor, with hasImpulse and hurtMarked set so the change is sent to
                    // clients.
                    private void begin(int state) {
                        goal = boss.nativeGoal(state);
                        phaseAge = 0;
                        boss.setAttackState(state);
                        pose();
                        goal.start();
                        velocity = boss.getDeltaMovement();
                        if (actor != null) {
                            actor.setDeltaMovement(velocity);
                            actor.hasImpulse = true;
                            actor.hurtMarked = true;
                        }
                        pose();
                    }

                    // Ends the session with WORLD_UNLOADED if the body's next position lies in an
                    // unloaded chunk. The actor's motion is written only when the goal changed the
                    // velocity from the pre-tick input. A bodiless body keeps the motion as its
                    // velocity for the next move.
                    private boolean applyMotion(ExecutionSession<SpellMaledictus> session, Vec3 input) {
                        Vec3 motion = boss.getDeltaMovement();
                        if (!world.hasChunkAt(BlockPos.containing(boss.position().add(motion)))) {
                            session.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
                            return false;
                        }
                        if (actor != null) {
                            if (!motion.equals(input)) {
                                actor.setDeltaMovement(motion);
                                actor.hasImpulse = true;
                                actor.hurtMarked = true;
                            }
                            if (aerial) {
                                actor.setNoGravity(boss.isFlying());
                                // Fall distance is reset while aerial so the landing does not
                                // count the fall.
                                actor.fallDistance = 0f;
                            }
                        } else {
                            velocity = motion;
                        }
                        return true;
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellMaledictus> session) {
                        if (!geometry.present(cast, 18)
                                || !MonstrosityCasting.loadedArea(world, boss.position(), 18)) {
                            session.finish(ExecutionSession.EndReason.DENIED);
                            return false;
                        }
                        age++;
                        phaseAge++;
                        // Bodiless physics: move, then zero any blocked axis. Gravity of 0.08
                        // applies unless flying, then drag: 0.98 vertical, and 0.6 horizontal on
                        // ground or 0.91 in the air. Airborne (1, 0, 0) becomes (0.91, -0.0784,
                        // 0).
                        if (actor == null) {
                            boss.move(MoverType.SELF, velocity);
                            velocity = new Vec3(boss.horizontalCollision ? 0 : velocity.x,
                                    boss.verticalCollision ? 0 : velocity.y,
                                    boss.horizontalCollision ? 0 : velocity.z);
                            if (!boss.isFlying()) velocity = velocity.add(0, -.08, 0);
                            velocity = velocity.multiply(boss.onGround() ? .6 : .91, .98,
                                    boss.onGround() ? .6 : .91);
                        }
                        int state = boss.getAttackState();
                        // Decides whether the heading follows the target in this phase tick.
                        // phaseAge is 1 on the first tick, so state 18 tracks during ticks 1–14
                        // and 24–28 and is frozen otherwise. State 10 always tracks, and unlisted
                        // states never do.
                        boolean tracking = switch (state) {
                            case 18 -> phaseAge < 15 || phaseAge > 23 && phaseAge < 29;
                            case 11, 12 -> phaseAge < 18 || phaseAge > 31;
                            case 15, 16, 17 -> phaseAge < 10 || phaseAge > 28;
                            case 19, 21 -> phaseAge < 24;
                            case 24 -> phaseAge < 51;
                            case 3 -> phaseAge < 50;
                            case 22, 23 -> phaseAge < 16;
                            case 10 -> true;
                            default -> false;
                        };
                        heading = geometry.steer(heading, tracking);
                        pose();
                        // Snapshot taken before the goal ticks, so applyMotion can tell whether
                        // the goal changed the velocity.
                        Vec3 input = velocity;
                        goal.tick();
                        Vec3 motion = boss.getDeltaMovement();
                        // The goal's motion is saved around the re-pose and restored before aiStep
                        // runs.
                        if (actor != null) geometry.pose(boss, heading);
                        else fixedPose();
                        boss.setDeltaMovement(motion);
                        boss.aiStep();
                        MaledictusCombatVisuals.tick(world, boss, actor, state, phaseAge);
                        if (!applyMotion(session, input)) {
                            return false;
                        }
                        // A phase ends when the goal changed the attack state, when phaseAge
                        // reaches the goal's duration, or when state 19 reports a combo.
                        boolean combatTransition = boss.getAttackState() != state
                                || phaseAge >= ((NativeInternalGoal) goal).confluxMaledictus$duration()
                                || state == 19 && ((MaledictusAttackAccess) (Object) boss).confluxMaledictus$combo();
                        if (combatTransition) {
                            // These states ending without moving on mean the attack did not land.
                            if ((state == 24 || state == 4) && boss.getAttackState() == state) {
                                session.finish(ExecutionSession.EndReason.DENIED);
                                return false;
                            }
                            goal.stop();
                            goal = null;
                            int next = boss.getAttackState();
                            // State 0 means the attack chain is over; returning true ends the
                            // session, and goal is already null, so close does not stop it twice.
                            if (next == 0) return true;
                            begin(next);
                        }
                        if (age >= 260) {
                            session.finish(ExecutionSession.EndReason.DENIED);
                            return false;
                        }
                        // False keeps the session running.
                        return false;
                    }

                    @Override
                    public void close(ExecutionSession<SpellMaledictus> session,
                            ExecutionSession.EndReason reason) {
                        // Any end other than COMPLETED cancels the body's children, and their
                        // session ticks then end on childrenCancelled.
                        if (reason != ExecutionSession.EndReason.COMPLETED) boss.cancelChildren();
                        if (goal != null) goal.stop();
                        MaledictusCasting.unlock(actor);
                        // Restores the actor only if start ran and the actor is still present.
                        // Horizontal momentum is cut to 20%, so (1, 0.3, 0.5) becomes (0.2, 0.3,
                        // 0.1).
                        if (started && actor != null && !actor.isRemoved()) {
                            if (aerial) {
                                actor.setNoGravity(hadNoGravity);
                                actor.fallDistance = 0f;
                            }
                            actor.setDeltaMovement(actor.getDeltaMovement().multiply(.2, 1, .2));
                            actor.hurtMarked = true;
                        }
                        marker.discard();
                        boss.discard();
                    }
                }),
                ignored -> {
                }, () -> MaledictusCasting.enabled(ability), ExecutionScope.DIRECT));
    }

    /**
     * True when the frame's box, moved 0.05 down, would collide, meaning something is directly
     * beneath it.
     */
    private static boolean supported(ServerLevel world, Entity frame) {
        return !world.noCollision(frame, frame.getBoundingBox().move(0, -.05, 0));
    }

    private MaledictusCombatActions() {
    }
}
