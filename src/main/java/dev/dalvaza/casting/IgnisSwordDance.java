/*
 * Plays the Ignis sword combo as a spell. A SpellIgnis posed at the anchor runs the native Combo1
 * goal, and when that goal switches the animation to COMBO2, the driver continues with Combo2; the
 * boss's motion is copied onto the actor each tick. The session is started by replacing, claims
 * the actor's action, and holds the actor in IgnisCasting's lock set. A phantom is synced to
 * clients at start, at the phase change, every 4 ticks and on close. Turning is limited to fixed
 * windows per phase, and fixed strike ticks add a swing, impact visuals and flame particles.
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
import dev.dalvaza.network.IgnisPhantomSync;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

final class IgnisSwordDance {

    /**
     * Fails without an anchor or when the geometry is not present within 20. The boss starts
     * facing the initial heading and targets an unspawned armor stand that pose() moves to the aim
     * point.
     */
    static boolean start(ServerLevel world, CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null) return false;
        ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
        if (!geometry.present(cast, 20)) return false;
        LivingEntity actor = anchor.entity();
        CastContext context = cast.withExecutor(actor);
        Vec3 initialFacing = geometry.initialFacing;
        SpellIgnis boss = new SpellIgnis(world, context, Ability.IGNIS_SWORD_COMBO, anchor.sample().origin(),
            initialFacing, amp);
        ArmorStand aim = new ArmorStand(world, anchor.sample().origin().x, anchor.sample().origin().y, anchor.sample().origin().z);
        boss.setTarget(aim);
        boss.setAnimation(Ignis_Entity.COMBO1);
        return ExecutionSessions.startReplacing(new ExecutionSession<>(world, context, boss, 245,
            new ExecutionDriver<SpellIgnis>() {
                // age counts all ticks and drives the 4-tick sync. phaseAge counts ticks within
                // the current combo, resets at the switch, and feeds the animation tick and strike
                // timing.
                private int age;
                private int phaseAge;
                private Animation animation = Ignis_Entity.COMBO1;
                private Goal goal = boss.nativeGoal("Combo1");
                private Vec3 heading = initialFacing;
                // Set only in start; close uses it to undo the lock, the goal and the motion
                // damping only when start actually ran.
                private boolean started;

                // Occupies the caster only when the anchor entity is the caster itself.
                @Override
                public boolean occupiesCaster() {
                    return actor != null && actor == cast.caster();
                }

                @Override
                public List<ExecutionClaim> claims(ExecutionSession<SpellIgnis> s) {
                    return actor == null ? List.of() : List.of(ExecutionClaim.action(actor));
                }

                // Syncs the aim stand, boss position, bounds, ground state, motion and animation
                // tick to the current heading and phaseAge.
                private void pose() {
                    Vec3 point = anchor.sample().origin();
                    aim.setPos(geometry.aimPoint(heading));
                    boss.pose(point, heading);
                    boss.setBoundingBox(geometry.bounds());
                    boss.setOnGround(actor == null || actor.onGround());
                    boss.setDeltaMovement(actor == null ? Vec3.ZERO : actor.getDeltaMovement());
                    boss.setAnimationTick(phaseAge);
                }

                @Override
                public boolean start(ExecutionSession<SpellIgnis> s) {
                    started = true;
                    if (actor != null) {
                        IgnisCasting.lockActor(actor);
                        // Stops mob pathing so it does not fight the motion copied from the boss.
                        if (actor instanceof Mob mob) mob.getNavigation().stop();
                    }
                    heading = geometry.desired(heading);
                    pose();
                    goal.start();
                    IgnisPhantomSync.send(s.id(), actor, boss, false);
                    return true;
                }

                @Override
                public boolean tick(ExecutionSession<SpellIgnis> s) {
                    // Losing the anchor finishes the session as DENIED; returning false keeps the
                    // driver from also reporting completion.
                    if (!geometry.present(cast, 20)) {
                        s.finish(ExecutionSession.EndReason.DENIED);
                        return false;
                    }
                    age++;
                    phaseAge++;
                    // The heading turns toward the desired direction only inside canTurn's
                    // windows.
                    if (actor != null && canTurn(animation, phaseAge)) heading = geometry.steer(heading, true);
                    pose();
                    goal.tick();
                    // Re-applies the position and bounds after goal.tick, which may have moved the
                    // boss.
                    boss.pose(anchor.sample().origin(), heading);
                    boss.setBoundingBox(geometry.bounds());
                    // For player actors in the first 26 ticks of COMBO2, the target position is
                    // held 6 blocks ahead along the heading.
                    if (actor instanceof Player && animation == Ignis_Entity.COMBO2 && phaseAge < 27)
                        boss.setTargetPosition(anchor.sample().origin().add(heading.scale(6.0)));
                    // Only the COMBO1 to COMBO2 switch continues the session; any other animation
                    // change ends it.
                    if (boss.getAnimation() != animation) {
                        // The native goal moved on from the first combo: continue with the second one
                        if (boss.getAnimation() == Ignis_Entity.COMBO2 && animation == Ignis_Entity.COMBO1) {
                            goal.stop();
                            animation = Ignis_Entity.COMBO2;
                            boss.setAnimation(animation);
                            phaseAge = 0;
                            pose();
                            goal = boss.nativeGoal("Combo2");
                            goal.start();
                            IgnisPhantomSync.send(s.id(), actor, boss, false);
                            return false;
                        }
                        return true;
                    }
                    boss.aiStep();
                    if (actor != null) {
                        Vec3 motion = boss.getDeltaMovement();
                        // If the move would land in an unloaded chunk, the session ends instead of
                        // moving the actor; hurtMarked makes the new velocity reach clients.
                        if (!world.hasChunkAt(BlockPos.containing(actor.position().add(motion)))) return true;
                        actor.setDeltaMovement(motion);
                        actor.hurtMarked = true;
                    }
                    else boss.setDeltaMovement(Vec3.ZERO);
                    boolean strike = animation == Ignis_Entity.COMBO1
                        ? Set.of(19, 38, 61, 76).contains(phaseAge)
                        : Set.of(32, 59, 74, 108, 110, 112, 114, 116).contains(phaseAge);
                    if (strike) {
                        if (actor != null) actor.swing(InteractionHand.MAIN_HAND);
                        Vec3 point = anchor.sample().origin();
                        MonstrosityCasting.impactVisual(world, point.add(heading.scale(2.0)), true, true);
                        // Particles come out at the actor's eye height, or 1.62 without an actor,
                        // and are soul flames when the boss is in phase 1 or 2.
                        world.sendParticles(boss.getBossPhase() > 0 ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                            point.x, point.y + (actor == null ? 1.62 : actor.getEyeHeight()), point.z, 20, 0.8, 0.4, 0.8, 0.03);
                    }
                    if (age % 4 == 0) IgnisPhantomSync.send(s.id(), actor, boss, false);
                    // Ends when phaseAge reaches the current animation's duration.
                    return phaseAge >= animation.getDuration();
                }

                @Override
                public void close(ExecutionSession<SpellIgnis> s, ExecutionSession.EndReason reason) {
                    if (started) IgnisPhantomSync.send(s.id(), actor, boss, true);
                    if (started && actor != null) IgnisCasting.unlockActor(actor);
                    if (started) goal.stop();
                    aim.discard();
                    boss.discard();
                    if (started && actor != null && actor.level() == world && !actor.isRemoved()) {
                        // Keeps 20% of horizontal speed and all vertical speed, so (1, 0.3, -0.5)
                        // becomes (0.2, 0.3, -0.1).
                        actor.setDeltaMovement(actor.getDeltaMovement().multiply(0.2, 1.0, 0.2));
                        actor.hurtMarked = true;
                    }
                }
            }, hit -> { }, () -> GlyphCatalog.IGNIS_SWORD_COMBO.isEnabled(), ExecutionScope.DIRECT));
    }

    /**
     * COMBO1 allows turning on ticks 0–16 and 45–58; COMBO2 allows 0–26, 44–56, 62–71 and 78–104.
     */
    private static boolean canTurn(Animation animation, int tick) {
        return animation == Ignis_Entity.COMBO1
            ? tick < 17 || tick > 44 && tick < 59
            : tick < 27 || tick > 43 && tick < 57 || tick > 61 && tick < 72 || tick > 77 && tick < 105;
    }

    private IgnisSwordDance() { }
}
