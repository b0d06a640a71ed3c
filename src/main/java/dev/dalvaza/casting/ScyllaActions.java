/*
 * Runs Scylla's body actions for a caster: the thunder combo, the anchor spin, the anchor leap and
 * water walking. Water walking only applies a timed effect. The other three build a SpellScylla
 * frame at the acting entity, face it along the actor's heading, and start an execution session
 * whose driver drives the frame's native goals and attack state tick by tick. ACTORS and LEAPING
 * are static sets keyed by actor UUID; a driver adds to them in start and removes in close, so
 * isActing and isLeaping reflect running sessions. Close discards the marker, frame and any anchor
 * for every end reason.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.CataclysmEffects;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// Scylla's controllable claws and anchor.
/// These run through the boss's own combat state on a spell-owned Scylla frame.
public final class ScyllaActions {
    /**
     * UUIDs of actors with a running combo, spin or leap session. A driver removes an entry only
     * if its own start ran, so a session that never started leaves another session's entry alone.
     */
    private static final Set<UUID> ACTORS = new HashSet<>();
    /// Actors currently performing an anchor leap.
    private static final Set<UUID> LEAPING = new HashSet<>();

    /**
     * Leap sessions add the actor to both this set and ACTORS, so a leaping actor also counts as
     * acting.
     */
    public static boolean isLeaping(final Entity actor) {
        return LEAPING.contains(actor.getUUID());
    }

    /// True while one of Scylla's claw patterns owns the source.
    public static boolean isActing(final Entity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    /**
     * These four abilities are handled here. ScyllaCasting.supports and ScyllaCasting.effect check
     * this first and route them here.
     */
    public static boolean supports(final Ability ability) {
        return switch (ability) {
            case THUNDER_COMBO, ANCHOR_SPIN, ANCHOR_LEAP, WATER_WALKING -> true;
            default -> false;
        };
    }

    /**
     * Returns whether the action began: the addEffect result for water walking, otherwise the
     * session start result, or false when geometry, loading or the anchor ray rules it out.
     */
    public static boolean effect(
        final Ability ability,
        final ServerLevel world,
        final CastContext cast,
        final double amp,
        final double duration
    ) {
        // A block target hands the ability to the shared position body.
        if (cast.target() instanceof BlockHitResult && BodyPhantomAnimations.kind(ability) != null)
            return PositionBodyActions.start(ability, world, cast, amp, duration);
        // Water walking needs no frame. The effect goes on the beneficial anchor's entity with
        // amplifier 0, not ambient and with visible particles, and its length is the configured
        // duration scaled by the duration argument.
        if (ability == Ability.WATER_WALKING) {
            final var source = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
            if (source == null || source.entity() == null || !source.valid(world, cast))
                return false;
            return source.entity().addEffect(
                new MobEffectInstance(
                    CataclysmEffects.WATER_WALKING,
                    MonstrosityCasting.scaledTicks(CataclysmConfig.waterWalkingDuration(), duration),
                    0,
                    false,
                    true
                ),
                cast.caster()
            );
        }
        // The leap uses a reach of 14 and the claw patterns 12. The same radius is reused for the
        // loaded-area check below.
        final var geometry = ActionGeometry.entity(world, cast, ability == Ability.ANCHOR_LEAP ? 14 : 12);
        if (geometry == null)
            return false;
        final var actor = geometry.actor;
        // Riding actors are refused, as is any actor whose surroundings within that radius are not
        // loaded, so native AI steps never touch unloaded ground.
        if (actor.isPassenger() || !MonstrosityCasting.loadedArea(
            world,
            actor.position(),
            ability == Ability.ANCHOR_LEAP ? 14 : 12
        ))
            return false;

        // The session, its validity check and the leap all use this frame, which carries the actor
        // as executor, and not the raw cast.
        final var frame = cast.withExecutor(actor);
        final var boss = new SpellScylla(
            world,
            frame,
            actor.position(),
            Resources.amplification(amp)
        );
        // The frame faces the actor's initial facing before any goal runs, so native attacks start
        // pointing the way the actor looks.
        final var forward = geometry.direction(geometry.initialFacing);
        heading(boss, forward);
        if (ability == Ability.ANCHOR_LEAP)
            return leap(world, frame, actor, boss, forward, geometry);
        // This ray runs 32 blocks from the eye along the facing, stops at collider blocks and
        // passes through fluids. Its end point places the marker and bounds the entity search.
        final var aim = world.clip(new ClipContext(
            actor.getEyePosition(),
            actor.getEyePosition().add(forward.scale(32)),
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            actor
        ));
        final var marker = new ArmorStand(world, aim.getLocation().x, aim.getLocation().y, aim.getLocation().z);
        // This finds the first living, alive non-ally along the eye-to-ray-end segment, inside the
        // actor's box swept 32 blocks forward and grown by 1.
        final var entityHit = ProjectileUtil.getEntityHitResult(
            world,
            actor,
            actor.getEyePosition(),
            aim.getLocation(),
            actor.getBoundingBox().expandTowards(forward.scale(32)).inflate(1),
            target -> target instanceof LivingEntity && target.isAlive() && !Allies.areAllies(actor, target)
        );
        boss.setTarget(entityHit != null ? (LivingEntity) entityHit.getEntity() : marker);
        final var combo = ability == Ability.THUNDER_COMBO;
        // The combo uses the frame's native WhipAndSpearGoal. The spin has no goal; its start sets
        // attack state 7 and its tick runs aiStep.
        final Goal goal = combo ? boss.nativeGoal("WhipAndSpearGoal") : null;
        // The session is capped at 108 ticks for the combo and 55 for the spin. The driver
        // finishes itself at 105 or 52, just inside those caps.
        return start(world, frame, ability, boss, combo ? 108 : 55, new ExecutionDriver<>() {
            private int age;
            private boolean started;
            private Vec3 facing = geometry.initialFacing;

            @Override
            public boolean occupiesCaster() {
                // The caster is only occupied when the actor is the caster itself, not another
                // executor.
                return actor == cast.caster();
            }

            @Override
            public List<ExecutionClaim> claims(final ExecutionSession<SpellScylla> s) {
                return List.of(ExecutionClaim.action(actor));
            }

            @Override
            public boolean start(final ExecutionSession<SpellScylla> session) {
                // The started flag lets close tell whether ACTORS and the goal were touched.
                started = true;
                ACTORS.add(actor.getUUID());
                if (goal != null)
                    goal.start();
                else
                    boss.setAttackState(7);
                geometry.pose(boss, facing);
                return true;
            }

            @Override
            public boolean tick(final ExecutionSession<SpellScylla> session) {
                // A true return ends the session. Here it ends once the geometry presence check,
                // with 12, fails.
                if (!geometry.present(cast, 12))
                    return true;
                age++;
                // The combo only steers and retargets outside ticks 21 to 32 and from 104 on.
                facing = geometry.steer(facing, !combo || age < 21 || age > 32 && age < 104);
                // The marker follows the aim point every tick, even while retargeting is locked,
                // so it is in place once the window reopens.
                marker.setPos(geometry.aimPoint(facing));
                // This is the same window as the steering flag. At age 25 the combo keeps its
                // target; at age 40 it retargets. A null projectile target falls back to the
                // marker.
                if (!combo || age < 21 || age > 32 && age < 104) {
                    final var aimed = geometry.projectileTarget(facing);
                    boss.setTarget(aimed == null ? marker : aimed);
                }
                geometry.pose(boss, facing);
                // attackTicks mirrors the session age, so native attack timing follows the session
                // clock rather than the frame's own counter.
                boss.attackTicks = age;
                if (combo) {
                    goal.tick();
                    // Re-apply the pose after the native goal has ticked.
                    geometry.pose(boss, facing);
                    // Ticks 21 and 104 run a native AI step.
                    if (age == 21 || age == 104)
                        boss.aiStep();
                    ScyllaActionVisuals.tick(world, boss, actor, false, age);
                    if (age == 68)
                        actor.swing(InteractionHand.MAIN_HAND);
                    // Combo example: ticks 1 to 104 return false and tick 105 ends it, 3 ticks
                    // before the cap.
                    return age >= 105;
                }
                // The spin runs the frame's AI step for ages 12 through 52, which is 41 steps,
                // under attack state 7.
                if (age >= 12 && age <= 52)
                    boss.aiStep();
                ScyllaActionVisuals.tick(world, boss, actor, true, age);
                return age >= 52;
            }

            @Override
            public void close(final ExecutionSession<SpellScylla> session, final ExecutionSession.EndReason reason) {
                // Listener state is only undone if start ran. The marker and frame are discarded
                // either way.
                if (started) {
                    ACTORS.remove(actor.getUUID());
                    if (goal != null)
                        goal.stop();
                }
                marker.discard();
                boss.discard();
            }
        });
    }

    /**
     * The leap needs a block hit along the initial facing, or nothing starts. The marker sits on
     * that hit as the frame's target. The anchor projectile has zero base damage and is only
     * spawned on tick 8.
     */
    private static boolean leap(
        final ServerLevel world,
        final CastContext cast,
        final LivingEntity actor,
        final SpellScylla boss,
        final Vec3 forward,
        final ActionGeometry geometry
    ) {
        final var selection = anchorAim(world, actor, forward);
        if (selection == null)
            return false;
        final var target = selection.getLocation();
        final var marker = new ArmorStand(world, target.x, target.y, target.z);
        boss.setTarget(marker);
        final Goal jump = boss.nativeGoal("Scylla_Flying");
        final var anchor = new Player_Ceraunus_Entity(world, actor);
        anchor.setBaseDamage(0);

        // The session is capped at 160 ticks; the tick times out by itself at 155.
        return start(world, cast, Ability.ANCHOR_LEAP, boss, 160, new ExecutionDriver<>() {
            private int age;
            private boolean thrown;
            private boolean latched;
            private boolean released;
            private boolean started;
            private boolean hadNoGravity;
            private Vec3 facing = geometry.initialFacing;

            @Override
            public boolean occupiesCaster() {
                return actor == cast.caster();
            }

            @Override
            public List<ExecutionClaim> claims(final ExecutionSession<SpellScylla> s) {
                return List.of(ExecutionClaim.action(actor));
            }

            @Override
            public boolean start(final ExecutionSession<SpellScylla> session) {
                // The no-gravity flag is saved before gravity is forced on, so close can put it
                // back.
                hadNoGravity = actor.isNoGravity();
                started = true;
                ACTORS.add(actor.getUUID());
                LEAPING.add(actor.getUUID());
                // Gravity applies during the leap; the original flag is restored on close.
                actor.setNoGravity(false);
                jump.start();
                // The native flying goal starts and ticks once with attackTicks 9. The frame
                // motion it produces is copied to the actor below.
                boss.attackTicks = 9;
                jump.tick();
                // Re-apply the pose after the native jump's frame.
                geometry.pose(boss, facing);
                // Hand the jump's motion to the actor.
                actor.setDeltaMovement(boss.getDeltaMovement());
                actor.setOnGround(false);
                // hurtMarked makes the server send the new velocity to the client.
                actor.hurtMarked = true;
                return true;
            }

            @Override
            public boolean tick(final ExecutionSession<SpellScylla> session) {
                // Leaps use a presence value of 1 where the claw patterns use 12.
                if (!geometry.present(cast, 1))
                    return true;
                age++;
                // No fall distance accumulates during the leap.
                actor.fallDistance = 0;
                // Steering stops once the anchor is thrown.
                facing = geometry.steer(facing, !thrown);
                geometry.pose(boss, facing);
                // Flying mobs get manual gravity until the anchor latches.
                if (actor instanceof FlyingMob && !latched)
                    actor.setDeltaMovement(actor.getDeltaMovement().add(0, -0.08, 0));
                // Throw the anchor on tick 8.
                if (age == 8) {
                    // The anchor is driven through ManagedProjectile, with mode 2 while flying and
                    // mode 1 after latching, as set here.
                    final var state = (ManagedProjectile) anchor;
                    state.confluxCataclysm$mode(2);
                    // Hits on allies are ignored and do not latch. Any other hit pins the anchor
                    // at the hit point with no motion or physics, marks it repeated, latches the
                    // pull and broadcasts entity event 73.
                    state.confluxCataclysm$impact(hit -> {
                        if (hit instanceof EntityHitResult entity && Allies.areAllies(actor, entity.getEntity()))
                            return;
                        anchor.setPos(hit.getLocation());
                        anchor.setDeltaMovement(Vec3.ZERO);
                        anchor.setNoPhysics(true);
                        state.confluxCataclysm$mode(1);
                        state.confluxCataclysm$repeated(true);
                        latched = true;
                        world.broadcastEntityEvent(anchor, (byte) 73);
                    });
                    // The anchor is aimed again along the current facing. With no block in range,
                    // or a hit closer than 2 blocks (squared distance under 4), the leap ends
                    // without a throw.
                    final var launch = anchorAim(world, actor, geometry.direction(facing));
                    if (launch == null || actor.getEyePosition().distanceToSqr(launch.getLocation()) < 4)
                        return true;
                    anchor.setPos(actor.getEyePosition());
                    final var aim = launch.getLocation().subtract(anchor.position());
                    anchor.setNoGravity(true);
                    // The anchor leaves the eye at speed 2 with no spread and no gravity, aimed
                    // straight at the block hit.
                    anchor.shoot(aim.x, aim.y, aim.z, 2, 0);
                    // A spawn the world rejects leaves thrown false and ends the session. Only a
                    // spawned anchor is tracked by the session.
                    thrown = world.addFreshEntity(anchor);
                    if (!thrown)
                        return true;
                    session.trackProjectile(anchor);
                }
                // If the anchor disappears after the throw, for any reason, the leap ends.
                if (thrown && anchor.isRemoved())
                    return true;
                // Hold the actor up while the anchor is in flight.
                if (thrown && !latched && actor.getDeltaMovement().y < 0) {
                    final var motion = actor.getDeltaMovement();
                    actor.setDeltaMovement(motion.x, actor instanceof FlyingMob ? 0 : 0.08, motion.z);
                    actor.hurtMarked = true;
                }
                if (latched && !released) {
                    actor.setOnGround(false);
                    final var delta = anchor.position().subtract(actor.getEyePosition());
                    // Release happens within 1.5 blocks (2.25 squared) of the anchor; the actor
                    // then drops at -0.6.
                    if (delta.lengthSqr() < 2.25) {
                        released = true;
                        actor.setDeltaMovement(0, -0.6, 0);
                        actor.hurtMarked = true;
                    } else {
                        // The step is capped by the remaining distance, so it never overshoots.
                        // With pull speed 1.2, a 5-block gap gives a 1.2 step, and a 0.9-block gap
                        // would give 0.9.
                        final var step = delta.normalize().scale(
                            Math.min(CataclysmConfig.anchorPullSpeed(), delta.length())
                        );
                        // A one-step ray ahead of the eye catches blocks before the actor is moved
                        // into them.
                        final var clip = world.clip(new ClipContext(
                            actor.getEyePosition(),
                            actor.getEyePosition().add(step),
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE,
                            actor
                        ));
                        // A wall ahead or a horizontal collision ends the pull early, with the
                        // same -0.6 drop as a normal release.
                        if (clip.getType() == HitResult.Type.BLOCK || actor.horizontalCollision) {
                            released = true;
                            actor.setDeltaMovement(0, -0.6, 0);
                        } else
                            actor.setDeltaMovement(step);
                        actor.hurtMarked = true;
                    }
                }
                // Landings are ignored for the first 10 ticks, so the ground the leap starts from
                // does not end it.
                if (age > 10 && actor.onGround()) {
                    // A landing without a latched anchor ends the leap without a burst.
                    if (!latched)
                        return true;
                    // The burst also needs loaded terrain within 14 blocks. Otherwise the leap
                    // ends quietly.
                    if (!MonstrosityCasting.loadedArea(world, actor.position(), 14))
                        return true;
                    // The frame is moved onto the actor and takes its bounding box, so the native
                    // burst is centred and sized on the actor.
                    boss.setPos(actor.position());
                    boss.setBoundingBox(actor.getBoundingBox());
                    // Run Scylla's native landing burst at the actor's position.
                    boss.setAttackState(17);
                    // Attack state 17 with attackTicks 1 and one aiStep is the same burst sequence
                    // STORM_BURST uses in ScyllaCasting.
                    boss.attackTicks = 1;
                    boss.aiStep();
                    ScyllaActionVisuals.landing(world, actor.position());
                    return true;
                }
                // Without a landing the leap times out at 155, before the 160 cap.
                return age >= 155;
            }

            @Override
            public void close(
                final ExecutionSession<SpellScylla> session,
                final ExecutionSession.EndReason reason
            ) {
                if (started) {
                    ACTORS.remove(actor.getUUID());
                    LEAPING.remove(actor.getUUID());
                    // A removed actor is not touched. Otherwise it gets back the no-gravity flag
                    // saved in start.
                    if (!actor.isRemoved())
                        actor.setNoGravity(hadNoGravity);
                    jump.stop();
                }
                final var state = (ManagedProjectile) anchor;
                // Detach the impact handler before discarding the anchor.
                state.confluxCataclysm$impact(null);
                // The anchor's resolving state is cleared before discard, as well as its handler.
                state.confluxCataclysm$resolving(false);
                anchor.discard();
                marker.discard();
                boss.discard();
                // Momentum is only damped if the actor is still alive in this world. Example:
                // velocity (1.0, 0.3, -0.5) becomes (0.2, 0.3, -0.1).
                if (started && actor.level() == world && !actor.isRemoved()) {
                    // Damp horizontal momentum after the leap.
                    actor.setDeltaMovement(actor.getDeltaMovement().multiply(0.2, 1, 0.2));
                    actor.hurtMarked = true;
                }
            }
        });
    }

    /**
     * Walks the ray one block at a time for anchorRange segments, from 0–1 up to (range-1)–range.
     * It returns null as soon as either end of a segment is in an unloaded chunk, null if no
     * segment hits a block, and the first block hit otherwise. A range of 0 or less always gives
     * null.
     */
    private static BlockHitResult anchorAim(final ServerLevel world, final LivingEntity actor, final Vec3 direction) {
        final var eye = actor.getEyePosition();
        final var unit = direction.normalize();
        BlockHitResult hit = null;
        for (int i = 0; i < CataclysmConfig.anchorRange(); i++) {
            final var from = eye.add(unit.scale(i));
            final var to = eye.add(unit.scale(i + 1));
            if (!world.hasChunkAt(BlockPos.containing(from)) || !world.hasChunkAt(BlockPos.containing(to)))
                return null;
            hit = world.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                actor
            ));
            if (hit.getType() == HitResult.Type.BLOCK)
                return hit;
        }
        return null;
    }

    private static boolean start(
        final ServerLevel world,
        final CastContext cast,
        final Ability ability,
        final SpellScylla boss,
        final int ticks,
        final ExecutionDriver<SpellScylla> driver
    ) {
        // Starts through startReplacing. The driver is wrapped by BodyPhantomSync, hits are
        // ignored, and the session stays valid only while every glyph for this ability is enabled
        // and any executor may still execute for the cast.
        return ExecutionSessions.startReplacing(new ExecutionSession<SpellScylla>(
            world,
            cast,
            boss,
            ticks,
            BodyPhantomSync.wrap(ability, boss, driver),
            hit -> {
            },
            () -> GlyphCatalog.ALL.stream()
                .filter(g -> g instanceof CataclysmEffectGlyph e && e.ability == ability)
                .allMatch(g -> g.isEnabled())
                && (cast.executor() == null || ExecutionAnchor.mayExecute(cast, cast.executor())),
            ExecutionScope.DIRECT
        ));
    }

    /**
     * Minecraft yaw from a direction: degrees of atan2(-x, z). For example, (0, 0, 1) gives 0 and
     * (1, 0, 0) gives -90. Body and previous yaw are set too, so the frame does not turn in from
     * an old rotation.
     */
    private static void heading(final SpellScylla boss, final Vec3 direction) {
        boss.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        boss.yBodyRot = boss.getYRot();
        boss.yRotO = boss.getYRot();
    }

    private ScyllaActions() {
    }
}
