/*
 * Plays the remnant charge and tail sweep by driving a SpellRemnant frame through the native
 * attack goal, one attack state at a time, inside an execution session. start builds the anchor,
 * geometry, frame and a marker entity for the goal to aim at, then passes a driver to
 * ExecutionSessions. When the anchor has an entity, the frame is posed on that entity and the
 * goal's motion is copied back onto it. With no entity, the frame moves by itself under simple
 * gravity and drag. ACTORS records which entities are being driven, so isActing can answer for
 * them.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

public final class RemnantActions {
    /**
     * Holds the UUIDs of entities whose charge or sweep has started and not yet closed. An entry
     * is added in the driver's start and removed in close, and removal only happens when start
     * ran.
     */
    private static final Set<UUID> ACTORS = new HashSet<>();

    public static boolean isActing(LivingEntity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    static boolean supports(Ability ability) {
        return ability == Ability.REMNANT_CHARGE
                || ability == Ability.REMNANT_TAIL_SWEEP;
    }

    static boolean start(Ability ability, ServerLevel world,
                         CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(
                cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null) {
            return false;
        }
        ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
        // The geometry must report the anchor present with range 12, the same check every tick
        // repeats; otherwise no session is created.
        if (!geometry.present(cast, 12)) {
            return false;
        }
        LivingEntity actor = anchor.entity();
        CastContext context = cast.withExecutor(actor);
        SpellRemnant frame = new SpellRemnant(world, context, ability,
                geometry.point(), geometry.initialFacing, amp);
        // Stand-in target the native goals aim at
        ArmorStand marker = new ArmorStand(world, 0, 0, 0);
        // A charge runs state 10 and then state 11, while a tail sweep runs state 16 only.
        boolean charge = ability == Ability.REMNANT_CHARGE;
        ExecutionDriver<SpellRemnant> driver = new ExecutionDriver<>() {
            int phaseAge;
            boolean started;
            Goal goal;
            Vec3 heading = geometry.initialFacing;
            Vec3 velocity = Vec3.ZERO;

            // Places the frame, copies the entity's movement and collision flags when there is
            // one, and moves the goal's target marker to the aim point. It also resets the frame's
            // delta movement to velocity, which is why tick saves the goal's motion before calling
            // it a second time.
            private void pose() {
                if (actor != null) {
                    geometry.pose(frame, heading);
                } else {
                    // Without an entity, the frame keeps its own position and gets a 0.6 by 1.8
                    // box centred on its feet.
                    frame.pose(frame.position(), heading);
                    Vec3 p = frame.position();
                    frame.setBoundingBox(new net.minecraft.world.phys.AABB(
                            p.x - 0.3, p.y, p.z - 0.3,
                            p.x + 0.3, p.y + 1.8, p.z + 0.3));
                }
                // Both counters follow phaseAge, so anything reading them sees the age of the
                // current phase rather than of the whole session.
                frame.attackTicks = phaseAge;
                frame.tickCount = phaseAge;
                if (actor != null) {
                    velocity = actor.getDeltaMovement();
                    frame.setOnGround(actor.onGround());
                    frame.horizontalCollision = actor.horizontalCollision;
                }
                frame.setDeltaMovement(velocity);
                // Without an entity, the marker sits 6 blocks ahead along heading; with an entity,
                // the geometry chooses the aim point.
                Vec3 point = actor == null
                        ? frame.position().add(heading.scale(6))
                        : geometry.aimPoint(heading);
                marker.setPos(point);
                frame.setTarget(marker);
            }

            // Switches to a new attack state: it resets the phase age and fetches that state's
            // native goal. pose runs before goal.start so the goal starts from the current
            // position and target, and runs again after so that the driven pose and velocity
            // replace whatever start set.
            private void begin(int state) {
                phaseAge = 0;
                frame.setAttackState(state);
                goal = frame.nativeGoal(state);
                pose();
                goal.start();
                pose();
            }

            public boolean occupiesCaster() {
                return actor == cast.caster();
            }

            public List<ExecutionClaim> claims(
                    ExecutionSession<SpellRemnant> session) {
                return actor == null ? List.of()
                        : List.of(ExecutionClaim.action(actor));
            }

            @Override
            public Vec3 incomingDirection() {
                return geometry.direction(heading);
            }

            @Override
            public boolean start(ExecutionSession<SpellRemnant> session) {
                started = true;
                if (actor != null) {
                    ACTORS.add(actor.getUUID());
                    if (actor instanceof Mob mob) {
                        // Stopping a mob's navigation keeps its pathing from pushing the body
                        // against the goal's motion.
                        mob.getNavigation().stop();
                    }
                }
                heading = geometry.desired(heading);
                if (actor == null) {
                    // A freestanding frame takes the geometry's bounds, and it counts as on the
                    // ground when its box, shifted 0.05 down, would collide.
                    frame.setBoundingBox(geometry.bounds());
                    frame.setOnGround(!world.noCollision(frame,
                            frame.getBoundingBox().move(0, -0.05, 0)));
                }
                begin(charge ? 10 : 16);
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellRemnant> session) {
                // The action is denied once the anchor leaves range 12 or the area around the
                // frame is no longer loaded.
                if (!geometry.present(cast, 12)
                        || !MonstrosityCasting.loadedArea(
                        world, frame.position(), 12)) {
                    session.finish(ExecutionSession.EndReason.DENIED);
                    return false;
                }
                int state = frame.getAttackState();
                // A freestanding charge integrates its own motion: it refuses to step into an
                // unloaded chunk, moves, zeroes the axes that collided, and then applies gravity
                // of 0.08 and drag. Example: a velocity of (0.5, 0, 0) on the ground becomes (0.3,
                // -0.0784, 0); in the air, x would become 0.455.
                if (actor == null && charge) {
                    Vec3 next = frame.position().add(velocity);
                    if (!world.hasChunkAt(BlockPos.containing(next))) {
                        session.finish(ExecutionSession.EndReason.
                                WORLD_UNLOADED);
                        return false;
                    }
                    frame.move(MoverType.SELF, velocity);
                    velocity = new Vec3(
                            frame.horizontalCollision ? 0 : velocity.x,
                            frame.verticalCollision ? 0 : velocity.y,
                            frame.horizontalCollision ? 0 : velocity.z);
                    velocity = velocity.add(0, -0.08, 0).multiply(
                            frame.onGround() ? 0.6 : 0.91, 0.98,
                            frame.onGround() ? 0.6 : 0.91);
                }
                // A charge in state 11 that hits a wall ends the action at once, before phaseAge
                // or the goal advances.
                if (charge && state == 11
                        && (actor == null ? frame.horizontalCollision
                        : actor.horizontalCollision)) {
                    return true;
                }
                phaseAge++;
                // steer receives true for the whole of state 11, for phaseAge 1 to 65 of state 10,
                // and for phaseAge 1 to 12 of state 16; the && pairs bind before the || operators.
                heading = geometry.steer(heading,
                        state == 11 || state == 10 && phaseAge < 66
                                || state == 16 && phaseAge < 13);
                pose();
                Vec3 input = velocity;
                goal.tick();
                // The goal's motion is saved because the second pose resets delta movement to
                // velocity, and it is restored right after.
                Vec3 motion = frame.getDeltaMovement();
                pose();
                frame.setDeltaMovement(motion);
                // During the charge's state 11, the frame's box is swapped to its pose dimensions
                // for aiStep, and finally restores the collision box even if aiStep throws. Every
                // entity spawned during aiStep is passed to RemnantCasting.add.
                net.minecraft.world.phys.AABB collisionBox =
                        frame.getBoundingBox();
                try {
                    if (charge && state == 11) {
                        frame.setBoundingBox(frame.getDimensions(frame.getPose())
                                .makeBoundingBox(frame.position()));
                    }
                    RemnantCasting.invoke(entity -> RemnantCasting.add(
                            world, frame, entity, amp), frame::aiStep);
                } finally {
                    frame.setBoundingBox(collisionBox);
                }
                // The step sound plays on phaseAge 1, 9, 17 and so on, but only while the goal is
                // producing horizontal motion.
                if (charge && state == 11 && phaseAge % 8 == 1
                        && motion.horizontalDistanceSqr() > 1.0E-6) {
                    world.playSound(null, frame.getX(), frame.getY(),
                            frame.getZ(), ModSounds.REMNANT_CHARGE_STEP.get(),
                            SoundSource.HOSTILE, 1.0F, 1.0F);
                }
                // Without an entity, the goal's motion becomes the next tick's velocity. With an
                // entity, the motion is pushed only when the goal changed it, and hurtMarked makes
                // the new velocity reach the entity's movement sync.
                if (actor == null) {
                    velocity = motion;
                } else if (!motion.equals(input)) {
                    actor.setDeltaMovement(motion);
                    actor.hasImpulse = true;
                    actor.hurtMarked = true;
                }
                // A phase ends once phaseAge reaches the goal's own duration, so the goal must
                // implement NativeInternalGoal. A charge moves from state 10 into state 11 and
                // keeps running; any other finished phase ends the action.
                if (phaseAge >= ((NativeInternalGoal) goal).
                        confluxMaledictus$duration()) {
                    goal.stop();
                    goal = null;
                    if (charge && state == 10) {
                        begin(11);
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void close(ExecutionSession<SpellRemnant> session,
                              ExecutionSession.EndReason reason) {
                // Close runs for any end reason. It stops an unfinished goal and releases the
                // actor. After a charge, it keeps only 20% of the actor's horizontal speed, so 1.0
                // becomes 0.2.
                if (goal != null) {
                    goal.stop();
                }
                if (started && actor != null) {
                    ACTORS.remove(actor.getUUID());
                    if (charge && !actor.isRemoved()) {
                        actor.setDeltaMovement(actor.getDeltaMovement()
                                .multiply(0.2, 1, 0.2));
                        actor.hurtMarked = true;
                    }
                }
                marker.discard();
                frame.clear();
            }
        };
        // The session is capped at 132 ticks, wrapped for body phantom sync, and given a supplier
        // that reports whether a glyph for this ability is enabled.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(
                world, context, frame, 132,
                BodyPhantomSync.wrap(ability, frame, driver),
                hit -> {}, () -> RemnantCasting.enabled(ability),
                ExecutionScope.DIRECT));
    }

    private RemnantActions() {}
}
