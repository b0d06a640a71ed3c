/*
 * Turns Monstrosity abilities into server-side effects for one cast. `effect` first checks that
 * the caster is alive. It then takes one of three paths. Entity-targeted status abilities add a
 * potion effect straight to a living target, depending on whether the target is an ally. The
 * shoulder check goes to `charge`. The ground abilities build a temporary `SpellMonstrosity` at a
 * ground point and call its native behaviours through the `MonstrosityAccess` mixin view. Quake
 * and flame ring finish at once, while fissure, lava absorption and the charge run as
 * `ExecutionSession`s whose drivers are ticked until they report done, the tick limit runs out or
 * a glyph for the ability is disabled.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModEffect;
import com.github.L_Ender.cataclysm.init.ModSounds;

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
import dev.dalvaza.mixin.MonstrosityAccess;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Casting semantics for the Monstrosity abilities: quake, fissure, flame rings, lava absorption,
 * the shoulder-check charge and the monstrous, bone fracture and lava walking status effects.
 */
public final class MonstrosityCasting {
    /**
     * True for exactly the eight abilities that `effect` has a branch for; any other ability is
     * reported as unsupported.
     */
    public static boolean supports(Ability ability) {
        return switch (ability) {
            case EARTHQUAKE, SHOULDER_CHECK, FLAME_RING, FISSURE, LAVA_ABSORPTION, MONSTROUS,
                 BONE_FRACTURE, LAVA_WALKING -> true;
            default -> false;
        };
    }

    /**
     * Returns whether the cast took effect. The amplifier is floored and clamped to 0..10 wherever
     * it becomes an effect level, so 2.7 gives level 2, 15 gives 10 and any negative value gives
     * 0.
     */
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amplifier, double durationUpgrades) {
        // A missing or dead caster fails every ability before any target or ground lookup.
        if (cast.caster() == null || !cast.caster().isAlive()) return false;
        if (ability == Ability.BONE_FRACTURE || ability == Ability.LAVA_WALKING) {
            // Both abilities need the hit to be a living entity; block hits and dead targets fail.
            if (!(cast.target() instanceof EntityHitResult entityHit) || !(entityHit.getEntity() instanceof LivingEntity target) || !target.isAlive())
                return false;
            // Computed once and reused by both branches below.
            boolean ally = Allies.areAllies(cast.caster(), target);
            if (ability == Ability.BONE_FRACTURE) {
                // Fracture is a penalty: allies are never affected.
                if (ally) return false;
                // The caster is passed as the effect's source entity.
                return target.addEffect(new MobEffectInstance(
                        ModEffect.EFFECTBONE_FRACTURE,
                        scaledTicks(CataclysmConfig.fractureDuration(), durationUpgrades),
                        (int) Math.max(0, Math.min(10, Math.floor(amplifier))), false, true), cast.caster());
            }
            // Short-circuit: for a non-ally the effect is never added and the result is false. The
            // amplifier is ignored here and the level is always 0.
            return ally && target.addEffect(new MobEffectInstance(
                    CataclysmEffects.LAVA_WALKING,
                    scaledTicks(CataclysmConfig.lavaWalkingDuration(), durationUpgrades), 0, false, true), cast.caster());
        }
        if (ability == Ability.MONSTROUS) {
            // Unlike bone fracture, this path does not check that the target is alive or is a
            // `LivingEntity` beyond the cast, and it passes no source entity to `addEffect`.
            if (!(cast.target() instanceof EntityHitResult entityHit) || !(entityHit.getEntity() instanceof LivingEntity target) || !Allies.areAllies(cast.caster(), target))
                return false;
            return target.addEffect(new MobEffectInstance(ModEffect.EFFECTMONSTROUS, scaledTicks(200, durationUpgrades),
                    (int) Math.max(0, Math.min(10, Math.floor(amplifier))), false, true));
        }
        if (ability == Ability.SHOULDER_CHECK) return charge(world, cast, amplifier, durationUpgrades);
        // Every remaining ability is anchored to a ground point; without one the cast fails.
        Vec3 point = NativePayloads.groundPoint(world, cast);
        if (point == null) return false;
        SpellMonstrosity boss = new SpellMonstrosity(world, cast, point, direction(cast), amplifier);
        // The cast through `Object` exposes the mixin's accessor methods on the spell entity.
        MonstrosityAccess nativeAccess = (MonstrosityAccess) (Object) boss;
        return switch (ability) {
            // Fire visuals follow the berserk flag, and the screen always shakes.
            case EARTHQUAKE -> { nativeAccess.confluxCataclysm$quake(CataclysmConfig.quakeRadius()); impactVisual(world, point, boss.getIsBerserk(), true); yield true; }
            case FLAME_RING -> {
                // Berserk rings reach farther, so the loaded-chunk check widens from 10 to 15
                // blocks.
                if (!loadedArea(world, point, boss.getIsBerserk() ? 15 : 10)) yield false;
                // The two calls differ only in the sign of their second argument; berserk doubles
                // both count-like arguments (7 to 14 and 4 to 8).
                nativeAccess.confluxCataclysm$rings(-0.3F, 3.4F, boss.getIsBerserk() ? 14 : 7, boss.getIsBerserk() ? 8 : 4, 3.0D);
                nativeAccess.confluxCataclysm$rings(-0.3F, -3.4F, boss.getIsBerserk() ? 14 : 7, boss.getIsBerserk() ? 8 : 4, 3.0D);
                impactVisual(world, point, true, true);
                yield true;
            }
            case FISSURE -> {
                // The 18-block area is checked at cast time and again on every tick below.
                if (!loadedArea(world, point, 18)) yield false;
                // The session limit of 14 ticks leaves room beyond the 12 ticks the driver needs
                // to finish.
                yield scheduled(world, cast, ability, 14, new ExecutionDriver<>() {
                    private int age;

                    @Override
                    public boolean start(ExecutionSession<SpellMonstrosity> s) {
                        impactVisual(world, point, boss.getIsBerserk(), true);
                        return true;
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellMonstrosity> s) {
                        // If chunks unload mid-run, returning true ends the session early instead
                        // of stomping into unloaded terrain.
                        if (!loadedArea(world, point, 18)) return true;
                        int stage = age++;
                        // Only even stages 0 to 10 fire, which is six bursts. Stage 0 gives
                        // distance 4 and stage 10 gives 14. Each burst stomps at distance and
                        // distance + 1, so together they cover distances 4 through 15.
                        if (stage >= 0 && stage < 12 && stage % 2 == 0) {
                            int distance = 4 + stage;
                            for (int offset = 0; offset < 2; offset++) {
                                nativeAccess.confluxCataclysm$stomp(0.6F, distance + offset, 5, 1.05F, -2.0F, 0.0F, 0, 0.7F);
                            }
                            world.playSound(null, point.x, point.y, point.z, ModSounds.REMNANT_STOMP.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
                        }
                        // Reports completion after the twelfth tick.
                        return age >= 12;
                    }

                    @Override
                    public void close(ExecutionSession<SpellMonstrosity> s, ExecutionSession.EndReason reason) { }
                }, boss);
            }
            case LAVA_ABSORPTION -> {
                // Searches a 9×9 square, two blocks tall (162 positions), from the point's level
                // up one block.
                if (!hasLava(world, point, 4, 1)) yield false;
                yield scheduled(world, cast, ability, 8, new ExecutionDriver<>() {
                    private long started;

                    @Override
                    public boolean start(ExecutionSession<SpellMonstrosity> s) {
                        // The start time is stored so `tick` works from elapsed game time rather
                        // than counting its own calls.
                        started = world.getGameTime();
                        absorb(0);
                        return true;
                    }

                    private void absorb(int phase) {
                        // Each phase doubles the radius and the second argument: phase 0 gives 4
                        // and 1, phase 1 gives 8 and 2, and phase 2 gives 16 and 4.
                        int radius = 4 << phase;
                        // Reset before the call, so a heal is granted only when this phase's call
                        // raises the counter above zero.
                        boss.absorbed = 0;
                        nativeAccess.confluxCataclysm$absorb(radius, 1 << phase, radius);
                        if (boss.absorbed > 0) {
                            // The sum is clamped at zero, so a negative healing bonus heals
                            // nothing rather than harming the caster.
                            cast.caster().heal((float) Math.max(0.0D, CataclysmConfig.absorptionHeal()
                                    + Resources.healingBonus(boss.amplification)));
                        }
                        world.playSound(null, point.x, point.y, point.z, SoundEvents.BUCKET_FILL_LAVA, SoundSource.PLAYERS, 1.5F, 0.5F);
                        impactVisual(world, point, true, false);
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellMonstrosity> s) {
                        int age = (int) (world.getGameTime() - started);
                        // Elapsed ticks 2 and 4 run phases 1 and 2. With phase 0 in `start`, three
                        // absorptions happen, and the driver finishes at tick 5, within the
                        // session's limit of 8.
                        if (age == 2 || age == 4) absorb(age / 2);
                        return age >= 5;
                    }

                    @Override
                    public void close(ExecutionSession<SpellMonstrosity> s, ExecutionSession.EndReason reason) { }
                }, boss);
            }
            default -> false;
        };
    }

    private static boolean charge(ServerLevel world, CastContext cast, double amplifier, double durationUpgrades) {
        // Block targets are handed to the position-based body action, but only when a phantom
        // animation kind exists for this ability.
        if (cast.target() instanceof BlockHitResult && BodyPhantomAnimations.kind(Ability.SHOULDER_CHECK) != null) {
            return PositionBodyActions.start(Ability.SHOULDER_CHECK, world, cast, amplifier, durationUpgrades);
        }
        // The actor is resolved from an entity target; `null` means there is nothing to move, so
        // the charge fails.
        ActionGeometry geometry = ActionGeometry.entity(world, cast, 1);
        if (geometry == null) return false;
        LivingEntity actor = geometry.actor;
        Vec3 initial = geometry.initialFacing;
        // The session gets two extra ticks beyond the charge length, so the `start` tick and the
        // final tick that returns true still fit.
        int ticks = scaledTicks(30, durationUpgrades);
        // The actor becomes the executor, and the spell entity is built at the actor's position
        // facing the initial direction.
        CastContext frame = cast.withExecutor(actor);
        SpellMonstrosity boss = new SpellMonstrosity(world, frame, actor.position(), initial, amplifier);
        return scheduled(world, frame, Ability.SHOULDER_CHECK, ticks + 2, new ExecutionDriver<>() {
            private int age;
            private boolean started;
            private Vec3 forward = initial;

            @Override
            public boolean occupiesCaster() {
                // The charge counts as occupying the caster only when the caster is the actor
                // being moved.
                return actor == cast.caster();
            }

            @Override
            public List<ExecutionClaim> claims(ExecutionSession<SpellMonstrosity> s) {
                return List.of(ExecutionClaim.action(actor));
            }

            @Override
            public boolean start(ExecutionSession<SpellMonstrosity> s) {
                // Recorded so that `close` damps movement only if the charge actually began.
                started = true;
                boss.setAttackState(8);
                impactVisual(world, actor.position(), false, false);
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellMonstrosity> s) {
                // The post-increment compares the old age: with 30 charge ticks, movement runs on
                // calls 1 to 30 and call 31 ends it. A wall collision or a lost target ends it
                // sooner.
                if (age++ < ticks && !actor.horizontalCollision && geometry.present(cast, 1)) {
                    forward = geometry.steer(forward, true);
                    // Only the horizontal velocity is replaced, so the current vertical motion is
                    // kept; `hurtMarked` flags the new velocity to be sent to clients.
                    actor.setDeltaMovement(forward.scale(CataclysmConfig.chargeSpeed()).add(0, actor.getDeltaMovement().y, 0));
                    actor.hurtMarked = true;
                    geometry.pose(boss, forward);
                    // Cycles through 20..48: age 1 gives 20, age 29 gives 48, and age 30 wraps
                    // back to 20.
                    boss.attackTicks = 20 + (age - 1) % 29;
                    boss.aiStep();
                    // Dust and ring visuals trail the actor every fifth tick.
                    if (age % 5 == 0) impactVisual(world, actor.position(), false, false);
                    return false;
                }
                return true;
            }

            @Override
            public void close(ExecutionSession<SpellMonstrosity> s, ExecutionSession.EndReason reason) {
                // Slows horizontal speed to 20% only if the charge started and the actor is still
                // in this level and not removed.
                if (started && actor.level() == world && !actor.isRemoved()) {
                    actor.setDeltaMovement(actor.getDeltaMovement().multiply(0.2D, 1.0D, 0.2D));
                    actor.hurtMarked = true;
                }
                // The helper entity is discarded on every end reason.
                boss.discard();
            }
        }, boss);
    }

    /** The normalized cast direction; the caster's view direction is the fallback. */
    public static Vec3 direction(CastContext cast) {
        // Fallback order: the incoming direction, then the view direction for a self-targeted cast
        // or else the vector from the caster's eyes to the origin, and finally the view direction
        // if that vector is also near zero.
        Vec3 direction = cast.incomingDirection();
        if (direction == null || direction.lengthSqr() < 1.0E-8D) {
            direction = cast.target() instanceof EntityHitResult h && h.getEntity() == cast.caster()
                    ? ExecutionAnchor.viewDirection(cast.caster())
                    : cast.origin().subtract(cast.caster().getEyePosition());
        }
        return direction.lengthSqr() < 1.0E-8D ? ExecutionAnchor.viewDirection(cast.caster()) : direction.normalize();
    }

    public static int scaledTicks(int ticks, double durationUpgrades) {
        // Each upgrade adds 50%, with the factor floored at 0.1 and the result clamped to 2..1200.
        // For example, 200 ticks with 2 upgrades gives 400, with -2 upgrades gives 20, and 30
        // ticks with 0 upgrades stays 30.
        return (int) Math.max(2L, Math.min(1200L, Math.round(ticks * Math.max(0.1D, 1.0D + 0.5D * durationUpgrades))));
    }

    private static boolean scheduled(ServerLevel world, CastContext cast, Ability ability, int ticks, ExecutionDriver<SpellMonstrosity> driver, SpellMonstrosity boss) {
        // Only the shoulder check's driver is wrapped for phantom syncing; hit callbacks are
        // ignored.
        ExecutionSession<SpellMonstrosity> session = new ExecutionSession<>(world, cast, boss,
                ticks, ability == Ability.SHOULDER_CHECK ? BodyPhantomSync.wrap(ability, boss, driver) : driver, hit -> { },
                // The session keeps running only while every glyph for this ability is enabled.
                () -> GlyphCatalog.ALL.stream()
                        .filter(g -> g instanceof CataclysmEffectGlyph e && e.ability == ability)
                        .allMatch(g -> g.isEnabled())
                        && (ability != Ability.SHOULDER_CHECK
                        || ExecutionAnchor.mayExecute(cast, cast.executor())),
                ExecutionScope.DIRECT);
        // A shoulder check replaces a running session, while the other abilities start normally.
        return ability == Ability.SHOULDER_CHECK
                ? ExecutionSessions.startReplacing(session) : ExecutionSessions.start(session);
    }

    public static boolean loadedArea(ServerLevel world, Vec3 point, int radius) {
        // Only the horizontal square matters; heights are not checked.
        BlockPos min = BlockPos.containing(point).offset(-radius, 0, -radius);
        BlockPos max = BlockPos.containing(point).offset(radius, 0, radius);
        // Shifting by 4 turns block coordinates into chunk coordinates. For x = 5 and radius 10,
        // the blocks run from -5 to 15, which covers chunks -1 to 0.
        for (int x = min.getX() >> 4; x <= max.getX() >> 4; x++) {
            for (int z = min.getZ() >> 4; z <= max.getZ() >> 4; z++) {
                if (!world.hasChunk(x, z)) return false;
            }
        }
        return true;
    }

    private static boolean hasLava(ServerLevel world, Vec3 point, int radius, int height) {
        BlockPos origin = BlockPos.containing(point);
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-radius, 0, -radius), origin.offset(radius, height, radius))) {
            // Positions in unloaded chunks are skipped instead of read.
            if (world.hasChunkAt(p) && world.getBlockState(p).is(net.minecraft.world.level.block.Blocks.LAVA)) return true;
        }
        return false;
    }

    public static void impactVisual(ServerLevel world, Vec3 point, boolean fire, boolean shake) {
        // Debris particles take the block under the point, and only when its chunk is loaded.
        BlockPos under = BlockPos.containing(point).below();
        if (world.hasChunkAt(under)) {
            world.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, world.getBlockState(under)),
                    point.x, point.y + 0.1D, point.z, 30, 1.5D, 0.1D, 1.5D, 0.08D);
        }
        // The ring is always sent; `fire` switches three of its arguments, and it also adds flame
        // particles below.
        world.sendParticles(new RingParticleOptions(0, Mth.PI / 2.0F, 35, fire ? 204 : 255, fire ? 78 : 255, fire ? 5 : 255, 1.0F, 30.0F, false, 0),
                point.x, point.y + 0.2D, point.z, 1, 0, 0, 0, 0);
        if (fire) world.sendParticles(ParticleTypes.FLAME, point.x, point.y + 0.2D, point.z, 20, 1.0D, 0.1D, 1.0D, 0.03D);
        if (shake) ScreenShake_Entity.ScreenShake(world, point, 20.0F, 0.15F, 0, 12);
    }

    /**
     * Static helpers only; the class is not instantiated.
     */
    private MonstrosityCasting() { }
}
