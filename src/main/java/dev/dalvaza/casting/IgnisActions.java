/*
 * Runs one of four Ignis boss attacks as a spell. It poses a SpellIgnis boss entity at the caster,
 * targets it at an armor stand and lets the boss's native goal and aiStep drive the animation.
 * start resolves a feet anchor and action geometry, picks the starting animation and begins a
 * replacing session with an anonymous driver. Each tick the driver re-checks presence, steers the
 * heading within turnable windows, re-poses the boss, ticks the goal and aiStep, and copies the
 * boss's motion onto the actor. It also shows strike effects on fixed animation ticks. Airborne
 * smashes hand over to a landing animation mid-session and reset the phase clock. Closing unlocks
 * the actor, restores gravity, damps horizontal motion and discards the boss and aim.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.network.IgnisPhantomSync;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

final class IgnisActions {
    static boolean start(Ability ability, ServerLevel world, CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null)
            return false;
        ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
        // The presence check receives 40 for the ultimate and 20 for every other ability.
        int area = ability == Ability.IGNIS_ULTIMATE ? 40 : 20;
        if (!geometry.present(cast, area))
            return false;
        LivingEntity actor = geometry.actor;
        boolean reinforced = ability == Ability.IGNIS_REINFORCED_SMASH;
        boolean airborne = ability == Ability.IGNIS_AIR_SMASH || reinforced;
        // After this phase tick, airborne actors that ignore gravity are pulled down manually.
        int launchTick = reinforced ? 84 : 19;
        CastContext frame = cast.withExecutor(actor);
        SpellIgnis boss = new SpellIgnis(world, frame, ability, geometry.point(), geometry.initialFacing, amp);
        // Serves as the boss's target; each pose moves it to the aim point along the heading.
        ArmorStand aim = new ArmorStand(world, geometry.point().x, geometry.point().y, geometry.point().z);
        boss.setTarget(aim);
        Animation startAnimation = switch (ability) {
            case IGNIS_EARTH_SHUDDERS -> Ignis_Entity.EARTH_SHUDDERS_ATTACK;
            case IGNIS_AIR_SMASH -> Ignis_Entity.SMASH_IN_AIR;
            case IGNIS_REINFORCED_SMASH -> boss.getBossPhase() > 0 ? Ignis_Entity.REINFORCED_SMASH_IN_AIR_SOUL
                    : Ignis_Entity.REINFORCED_SMASH_IN_AIR;
            case IGNIS_ULTIMATE -> Ignis_Entity.ULTIMATE_ATTACK;
            // Only these four abilities are accepted.
            default -> throw new IllegalArgumentException("Not an Ignis anchored action: " + ability);
        };
        boss.setAnimation(startAnimation);
        // Reinforced smashes may last 400 ticks and the others 245. The session continues only
        // while a matching glyph is enabled and the geometry is still present.
        return ExecutionSessions.startReplacing(new ExecutionSession<SpellIgnis>(world, frame, boss,
                reinforced ? 400 : 245, new ExecutionDriver<SpellIgnis>() {
                    private int age;
                    // age counts the whole session. phaseAge resets to 0 at the landing handover
                    // and drives the animation tick, turning windows and strike ticks.
                    private int phaseAge;
                    private Animation animation = boss.getAnimation();
                    // The ultimate uses the boss's active goal; the others look up their goal by
                    // name.
                    private final Goal goal = ability == Ability.IGNIS_ULTIMATE ? boss.activeNativeGoal()
                            : boss.nativeGoal(reinforced ? "Reinforced_Air_Smash"
                                    : airborne ? "Air_Smash" : "Earth_Shudders");
                    private Vec3 heading = geometry.initialFacing;
                    private boolean started;
                    // Records the actor's no-gravity state so close can restore it after airborne
                    // attacks force gravity on.
                    private boolean hadNoGravity;

                    @Override
                    public List<ExecutionClaim> claims(ExecutionSession<SpellIgnis> s) {
                        return actor == null ? List.of() : List.of(ExecutionClaim.action(actor));
                    }

                    private void pose() {
                        aim.setPos(geometry.aimPoint(heading));
                        boss.pose(geometry.point(), heading);
                        boss.setBoundingBox(geometry.bounds());
                        boss.setOnGround(actor == null || actor.onGround());
                        boss.setDeltaMovement(actor == null ? Vec3.ZERO : actor.getDeltaMovement());
                        boss.setAnimationTick(phaseAge);
                    }

                    @Override
                    public boolean start(ExecutionSession<SpellIgnis> s) {
                        // started tells close whether there is actor state to undo. A session that
                        // never started only discards the entities.
                        hadNoGravity = actor != null && actor.isNoGravity();
                        started = true;
                        boss.projectileAim = () -> geometry.projectileTarget(heading);
                        if (actor != null) {
                            IgnisCasting.lockActor(actor);
                            if (actor instanceof Mob mob)
                                mob.getNavigation().stop();
                            if (airborne)
                                actor.setNoGravity(false);
                        }
                        heading = geometry.desired(heading);
                        pose();
                        goal.start();
                        IgnisPhantomSync.send(s.id(), actor, boss, false);
                        return true;
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellIgnis> s) {
                        // Leaving the area ends the session as DENIED.
                        if (!geometry.present(cast, area)) {
                            s.finish(ExecutionSession.EndReason.DENIED);
                            return false;
                        }
                        age++;
                        phaseAge++;
                        // landing is true once an airborne attack has reached its landing smash
                        // animation; steering, goal ticks and motion copying stop then.
                        boolean landing = airborne && (animation == Ignis_Entity.SMASH
                                || animation == Ignis_Entity.REINFORCED_SMASH
                                || animation == Ignis_Entity.REINFORCED_SMASH_SOUL);
                        if (!landing && IgnisActions.canTurn(ability, phaseAge))
                            heading = geometry.steer(heading, true);
                        pose();
                        if (!landing)
                            goal.tick();
                        // Re-poses after the goal tick so the boss stays at the actor's point and
                        // heading before aiStep.
                        boss.pose(geometry.point(), heading);
                        boss.setBoundingBox(geometry.bounds());
                        // A landing handover keeps the session running on the new animation from
                        // phaseAge 0. Any other animation change ends it.
                        if (boss.getAnimation() != animation) {
                            Animation next = boss.getAnimation();
                            // The airborne part hands over to its landing animation
                            if (airborne && (reinforced
                                    ? next == Ignis_Entity.REINFORCED_SMASH || next == Ignis_Entity.REINFORCED_SMASH_SOUL
                                    : next == Ignis_Entity.SMASH)) {
                                goal.stop();
                                boss.setAnimation(next);
                                animation = next;
                                phaseAge = 0;
                                IgnisPhantomSync.send(s.id(), actor, boss, false);
                                return false;
                            }
                            return true;
                        }
                        boss.aiStep();
                        if (actor != null && !landing) {
                            Vec3 motion = boss.getDeltaMovement();
                            // If the next position lies in an unloaded chunk, the session ends as
                            // WORLD_UNLOADED instead of moving the actor.
                            if (!world.hasChunkAt(BlockPos.containing(actor.position().add(motion)))) {
                                s.finish(ExecutionSession.EndReason.WORLD_UNLOADED);
                                return false;
                            }
                            actor.setDeltaMovement(motion);
                            // hurtMarked makes the server send the new velocity to clients.
                            actor.hurtMarked = true;
                            // Clearing onGround at the launch tick lets the airborne motion
                            // proceed.
                            if (airborne && phaseAge == launchTick)
                                actor.setOnGround(false);
                        } else if (actor == null)
                            boss.setDeltaMovement(Vec3.ZERO);
                        if (airborne && actor != null) {
                            actor.fallDistance = 0.0f;
                            // Actors that ignore gravity are pulled down manually after launch
                            if (!landing && phaseAge > launchTick) {
                                if (actor instanceof FlyingMob) {
                                    // -0.08 per tick matches vanilla gravity.
                                    actor.setDeltaMovement(actor.getDeltaMovement().add(0.0, -0.08, 0.0));
                                    actor.hurtMarked = true;
                                } else if (actor instanceof Player player && player.getAbilities().flying) {
                                    actor.setDeltaMovement(actor.getDeltaMovement().add(0.0, -0.08, 0.0));
                                    actor.hurtMarked = true;
                                }
                            }
                        }
                        // Strike ticks follow each animation: reinforced landing at 5 and 46,
                        // plain landing at 5, 8, 11 and 14, earth shudders at 32, 73 and 117, the
                        // ultimate at 74, and the reinforced airborne phase at 23 and 53. Several
                        // fall inside canTurn's locked windows, so the heading holds still on
                        // impact.
                        boolean strike = landing ? reinforced ? phaseAge == 5 || phaseAge == 46
                                : Set.of(5, 8, 11, 14).contains(phaseAge)
                                : ability == Ability.IGNIS_EARTH_SHUDDERS
                                        ? Set.of(32, 73, 117).contains(phaseAge)
                                        : ability == Ability.IGNIS_ULTIMATE ? phaseAge == 74
                                                : reinforced && Set.of(23, 53).contains(phaseAge);
                        if (strike) {
                            if (actor != null)
                                actor.swing(InteractionHand.MAIN_HAND);
                            Vec3 point = geometry.point();
                            MonstrosityCasting.impactVisual(world, point.add(heading.scale(2.0)), true, true);
                            world.sendParticles(
                                    boss.getBossPhase() > 0 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                                    point.x, point.y + (actor == null ? 1.62 : actor.getEyeHeight()), point.z, 20, 0.8,
                                    0.4, 0.8, 0.03);
                        }
                        // Resyncs the phantom every 4 ticks between the explicit sends on start,
                        // handover and close.
                        if (age % 4 == 0)
                            IgnisPhantomSync.send(s.id(), actor, boss, false);
                        // Caps the airborne phase at 280 ticks for the reinforced smash and 200
                        // for the air smash. These match the progress limits in
                        // IgnisAnimations.maxProgress.
                        if (airborne && !landing && age >= (reinforced ? 280 : 200)) {
                            s.finish(ExecutionSession.EndReason.EXPIRED);
                            return false;
                        }
                        // Ground attacks finish when phaseAge reaches the animation's duration;
                        // airborne ones finish only after landing.
                        return (!airborne || landing) && phaseAge >= animation.getDuration();
                    }

                    @Override
                    public void close(ExecutionSession<SpellIgnis> s, ExecutionSession.EndReason reason) {
                        if (started) {
                            IgnisPhantomSync.send(s.id(), actor, boss, true);
                            if (actor != null)
                                IgnisCasting.unlockActor(actor);
                            goal.stop();
                            // Children are cancelled only when the session did not complete
                            // normally.
                            if (reason != ExecutionSession.EndReason.COMPLETED)
                                boss.cancelChildren();
                            if (actor != null && !actor.isRemoved()) {
                                if (airborne)
                                    actor.setNoGravity(hadNoGravity);
                                if (actor.level() == world) {
                                    // Keeps 20% of horizontal velocity and all vertical velocity,
                                    // so the actor does not slide on after the attack.
                                    actor.setDeltaMovement(actor.getDeltaMovement().multiply(0.2, 1.0, 0.2));
                                    actor.hurtMarked = true;
                                }
                            }
                        }
                        // The aim stand and boss are discarded even when start never ran.
                        aim.discard();
                        boss.discard();
                    }
                }, hit -> {
                }, () -> enabled(ability) && geometry.present(cast, area), ExecutionScope.DIRECT));
    }

    private static boolean enabled(Ability ability) {
        // True if any catalog glyph for this ability is enabled.
        return GlyphCatalog.ALL.stream().anyMatch(g -> g instanceof CataclysmEffectGlyph e
                && e.ability == ability && e.isEnabled());
    }

    /**
     * Returns the phase ticks on which steering is allowed. A reinforced smash is locked on ticks
     * 25–36 and 55–66 inclusive. Earth shudders is locked on 31–45, 73–89 and from 117 on. The
     * ultimate is locked from 72 on.
     */
    private static boolean canTurn(Ability ability, int tick) {
        return switch (ability) {
            case IGNIS_REINFORCED_SMASH -> tick < 25 || tick > 36 && tick < 55 || tick > 66;
            case IGNIS_EARTH_SHUDDERS -> tick < 31 || tick > 45 && tick < 73 || tick > 89 && tick < 117;
            case IGNIS_ULTIMATE -> tick < 72;
            default -> true;
        };
    }

    private IgnisActions() {
    }
}
