/*
 * Casts guardian abilities as server-side spells: effect hands some abilities to GuardianActions,
 * runs a gravity punch bound to an actor, spawns a void vortex at the cast's ground point, or
 * plays a stomp through a temporary SpellGuardian. Each cast runs as an ExecutionSession whose
 * driver counts ticks, ends on its own conditions and discards the spawned entity on close, with
 * the glyph catalog supplying the enabled check. PUNCHING is shared static state that punch
 * sessions fill and isPunching reads. rejectDamage and explosion look up the cast bound to a
 * source entity and use it to spare the caster's allies.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.mixin.GuardianAttackAccess;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class GuardianCasting {
    /**
     * UUIDs of actors with a running gravity punch session; an entry is added in the driver's
     * start and removed in its close.
     */
    private static final Set<UUID> PUNCHING = new HashSet<>();

    private GuardianCasting() {
    }

    /**
     * An entity counts as punching if a gravity punch here holds its UUID or if GuardianActions or
     * IgnisCasting report it as acting.
     */
    public static boolean isPunching(Entity entity) {
        return PUNCHING.contains(entity.getUUID())
                || GuardianActions.isActing(entity)
                || IgnisCasting.isActing(entity);
    }

    /**
     * Only managed sources are filtered: a SpellGuardian, a GuardianBullet, or a GuardianChild
     * whose flag cloud has set. A managed source with no bound cast lets the damage through, and
     * otherwise damage is rejected only against targets allied with that cast.
     */
    public static boolean rejectDamage(Entity source, Entity target) {
        boolean managed = source instanceof SpellGuardian
                || source instanceof GuardianBullet
                || source instanceof GuardianChild child && child.confluxGuardian$managed();
        if (!managed) {
            return false;
        }
        CastContext cast = NativeDamageContexts.context(source);
        return cast != null && HarbingerCasting.allied(cast, target);
    }

    /**
     * Covers the three abilities dispatched directly in effect plus whatever GuardianActions
     * supports, in the same order effect checks them.
     */
    public static boolean supports(Ability ability) {
        return ability == Ability.VOID_VORTEX
                || ability == Ability.GUARDIAN_STOMP
                || ability == Ability.GRAVITY_PUNCH
                || GuardianActions.supports(ability);
    }

    /**
     * Enabled when any catalog glyph is a CataclysmEffectGlyph for this ability and reports itself
     * enabled; each session gets this as its enabled check.
     */
    private static boolean enabled(Ability ability) {
        return GlyphCatalog.ALL.stream()
                .anyMatch(glyph -> glyph instanceof CataclysmEffectGlyph effect
                        && effect.ability == ability
                        && effect.isEnabled());
    }

    /**
     * GuardianActions abilities and the gravity punch are handled before a ground point is needed;
     * the vortex and stomp fail when no ground point is found. lifeBonus only scales the vortex
     * lifetime.
     */
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amplification,
            double lifeBonus) {
        if (GuardianActions.supports(ability)) {
            return GuardianActions.effect(ability, world, cast, amplification);
        }
        if (ability == Ability.GRAVITY_PUNCH) {
            return punch(world, cast, amplification);
        }
        Vec3 point = NativePayloads.groundPoint(world, cast);
        if (point == null) {
            return false;
        }
        if (ability == Ability.VOID_VORTEX) {
            Void_Vortex_Entity vortex = new Void_Vortex_Entity(world, point.x, point.y, point.z, 0F,
                    cast.damageOwner(), MonstrosityCasting.scaledTicks(CataclysmConfig.guardianVortexLifetime(), lifeBonus));
            return cloud(world, vortex, cast, amplification, Ability.VOID_VORTEX);
        }
        // The stomp needs the area within 18 of the point to be loaded; any ability not matched
        // above also ends here with false.
        if (ability != Ability.GUARDIAN_STOMP || !MonstrosityCasting.loadedArea(world, point, 18)) {
            return false;
        }
        // The cast direction is flattened to the horizontal plane; looking straight up gives
        // (0,1,0), which flattens to (0,0,0), so its squared length 0 is below 0.01 and +Z is used
        // instead.
        Vec3 direction = MonstrosityCasting.direction(cast).multiply(1, 0, 1).normalize();
        if (direction.lengthSqr() < 1.0E-2) {
            direction = new Vec3(0, 0, 1);
        }
        SpellGuardian boss = new SpellGuardian(world, cast, point, direction, amplification);
        // Unspawned stand that gives the guardian a point to face while stomping
        ArmorStand lead = new ArmorStand(world, point.x + direction.x * 16, point.y, point.z + direction.z * 16);
        boss.setTarget(lead);
        // The session limit of 65 or 35 ticks sits two ticks past the age at which tick itself
        // ends the stomp (63 or 33).
        return ExecutionSessions.start(new ExecutionSession<>(world, cast, boss,
                boss.getIsHelmetless() ? 65 : 35, new ExecutionDriver<SpellGuardian>() {
                    private int age;

                    @Override
                    public boolean start(ExecutionSession<SpellGuardian> session) {
                        return true;
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellGuardian> session) {
                        // If the area around the point unloads, the stomp ends early.
                        if (!MonstrosityCasting.loadedArea(world, point, 18)) {
                            return true;
                        }
                        age++;
                        // A helmeted guardian stomps once at age 32; a helmetless one stomps at
                        // 32, 53 and 62.
                        if (age == 32 || boss.getIsHelmetless() && (age == 53 || age == 62)) {
                            ((GuardianAttackAccess) (Object) boss).confluxGuardian$stomp();
                            MonstrosityCasting.impactVisual(world, point, false, true);
                        }
                        return age >= (boss.getIsHelmetless() ? 63 : 33);
                    }

                    @Override
                    public void close(ExecutionSession<SpellGuardian> session, ExecutionSession.EndReason reason) {
                        boss.discard();
                    }
                }, hit -> {
                }, () -> enabled(ability), ExecutionScope.DIRECT));
    }

    private static boolean punch(ServerLevel world, CastContext cast, double amplification) {
        // A block target is handed to PositionBodyActions only when a phantom animation kind
        // exists for the punch; otherwise an entity actor within 12 is required.
        if (cast.target() instanceof BlockHitResult
                && BodyPhantomAnimations.kind(Ability.GRAVITY_PUNCH) != null) {
            return PositionBodyActions.start(Ability.GRAVITY_PUNCH, world, cast, amplification, 0D);
        }
        ActionGeometry geometry = ActionGeometry.entity(world, cast, 12);
        if (geometry == null) {
            return false;
        }
        LivingEntity actor = geometry.actor;
        // The cast is re-framed with the actor as executor so the guardian is posed at and claims
        // that actor.
        CastContext frame = cast.withExecutor(actor);
        SpellGuardian boss = new SpellGuardian(world, frame, actor.position(),
                ExecutionAnchor.viewDirection(actor), amplification);
        boss.setAnimation(Ender_Guardian_Entity.GUARDIAN_RIGHT_STRONG_ATTACK);
        // The 61-tick limit leaves one tick past the age 60 at which tick finishes.
        return ExecutionSessions.startReplacing(new ExecutionSession<>(world, frame, boss, 61,
                BodyPhantomSync.wrap(Ability.GRAVITY_PUNCH, boss, new ExecutionDriver<SpellGuardian>() {
                    private int age;
                    // close removes the actor's UUID only if start ran, since start is where it
                    // was added.
                    private boolean started;
                    private Vec3 heading = geometry.initialFacing;

                    @Override
                    public boolean occupiesCaster() {
                        // The caster is only occupied when the punching actor is the caster
                        // itself.
                        return actor == cast.caster();
                    }

                    @Override
                    public List<ExecutionClaim> claims(
                            ExecutionSession<SpellGuardian> session) {
                        return List.of(ExecutionClaim.action(actor));
                    }

                    @Override
                    public boolean start(ExecutionSession<SpellGuardian> session) {
                        started = true;
                        PUNCHING.add(actor.getUUID());
                        return true;
                    }

                    @Override
                    public boolean tick(ExecutionSession<SpellGuardian> session) {
                        if (!geometry.present(cast, 12)) {
                            return true;
                        }
                        age++;
                        // The heading is steered from its previous value each tick, with the flag
                        // true for ages 1 to 24 and false afterwards.
                        heading = geometry.steer(heading, age < 25);
                        boss.pose(actor.position(), heading);
                        boss.setBoundingBox(geometry.bounds());
                        // The animation tick is set to age each tick, so the strong attack
                        // animation follows the session clock.
                        boss.setAnimationTick(age);
                        boss.aiStep();
                        Vec3 front = actor.position().add(heading.scale(2.2));
                        // Portal particles appear 2.2 blocks ahead of the actor on every third age
                        // below 24, that is ages 3 to 21, seven bursts.
                        if (age < 24 && age % 3 == 0) {
                            world.sendParticles(ParticleTypes.PORTAL,
                                    front.x, front.y + 0.3, front.z, 12, 0.8, 0.5, 0.8, 0.25);
                        }
                        // At age 29 the actor swings and the impact visual plays at the same front
                        // point.
                        if (age == 29) {
                            actor.swing(InteractionHand.MAIN_HAND);
                            MonstrosityCasting.impactVisual(world, front, false, true);
                        }
                        return age >= 60;
                    }

                    @Override
                    public void close(ExecutionSession<SpellGuardian> session,
                            ExecutionSession.EndReason reason) {
                        if (started) {
                            PUNCHING.remove(actor.getUUID());
                        }
                        boss.discard();
                    }
                }), hit -> {
                }, () -> enabled(Ability.GRAVITY_PUNCH) && geometry.present(cast, 12),
                ExecutionScope.DIRECT));
    }

    /**
     * The cast and amplification are bound to the child before it is added, so damage lookups on
     * it find them, and GuardianChild instances are flagged so rejectDamage filters them. A vortex
     * gets its lifespan plus 5 ticks as the session limit (lifespan 100 gives 105); other children
     * get 200.
     */
    public static boolean cloud(ServerLevel world, Entity child, CastContext cast, double amplification,
            Ability ability) {
        NativeDamageContexts.bind(child, cast, amplification);
        if (child instanceof GuardianChild managed) {
            managed.confluxGuardian$managed(true);
        }
        int lifetime = child instanceof Void_Vortex_Entity vortex ? vortex.getLifespan() + 5 : 200;
        return ExecutionSessions.start(new ExecutionSession<>(world, cast, child, lifetime, new ExecutionDriver<Entity>() {
            @Override
            public boolean start(ExecutionSession<Entity> session) {
                // The session fails to start if the world does not accept the entity.
                return world.addFreshEntity(child);
            }

            @Override
            public boolean tick(ExecutionSession<Entity> session) {
                // The session ends once the child removes itself or its chunk is no longer loaded.
                return child.isRemoved() || !world.hasChunkAt(child.blockPosition());
            }

            @Override
            public void close(ExecutionSession<Entity> session, ExecutionSession.EndReason reason) {
                child.discard();
            }
        }, hit -> {
        }, () -> enabled(ability), ExecutionScope.DIRECT));
    }

    /**
     * Runes spawned by a SpellGuardian take the cast's damage owner as caster and reuse the boss's
     * cast, amplification and ability, so they follow that ability's enabled check.
     */
    public static boolean rune(ServerLevel world, Entity child, SpellGuardian boss) {
        if (child instanceof Void_Rune_Entity rune) {
            rune.setCaster(boss.cast.damageOwner());
        }
        return cloud(world, child, boss.cast, boss.amplification, boss.ability);
    }

    /**
     * The explosion runs inside NativeSpellDamage.during with damage credited to the cast's owner
     * and no block interaction. Allies of the cast take no damage and no knockback, and damage to
     * others is augmented by the source's bound amplification.
     */
    public static Explosion explosion(Entity source, Level world, double x, double y, double z, float radius) {
        CastContext cast = NativeSpellDamage.context(source);
        return NativeSpellDamage.during(cast, () -> world.explode(source,
                world.damageSources().explosion(source, cast.damageOwner()),
                new ExplosionDamageCalculator() {
                    public boolean shouldDamageEntity(Explosion explosion,
                            Entity target) {
                        return !HarbingerCasting.allied(cast, target);
                    }

                    @Override
                    public float getKnockbackMultiplier(Entity target) {
                        return HarbingerCasting.allied(cast, target) ? 0F
                                : super.getKnockbackMultiplier(target);
                    }

                    @Override
                    public float getEntityDamageAmount(Explosion explosion,
                            Entity target) {
                        return Resources.augmentedDamage(super.getEntityDamageAmount(explosion, target),
                                NativeDamageContexts.amplification(source));
                    }
                }, x, y, z, radius, false, Level.ExplosionInteraction.NONE));
    }
}
