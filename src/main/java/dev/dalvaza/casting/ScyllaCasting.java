/*
 * Dispatches Scylla's abilities: the body actions go to ScyllaActions, thunder cloud and lightning
 * row go to ScyllaTimedCasting, and the rest spawn Cataclysm entities at a ground point taken from
 * the cast. Every spawned entity passes through manage, which binds its damage context, stores the
 * cast on it through ScyllaPayload and makes the cast's damage owner its owner or caster.
 * bossChild is the hook for entities a SpellScylla frame spawns. It first replaces their damage
 * with configured values clamped at zero, then manages those that carry a payload.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Scylla's weather abilities and the ownership wiring for the entities she spawns.
 */
public final class ScyllaCasting {

    /**
     * The union of ScyllaActions' abilities and the six weather abilities handled here.
     */
    public static boolean supports(final Ability ability) {
        if (ScyllaActions.supports(ability))
            return true;
        return switch (ability) {
            case STORM_SERPENT, LIGHTNING_STORM, LIGHTNING_FIELD, STORM_BURST, THUNDER_CLOUD, LIGHTNING_ROW -> true;
            default -> false;
        };
    }

    /**
     * Manages with an amplification of zero.
     */
    public static <T extends Entity> T manage(final T entity, final CastContext cast) {
        return manage(entity, cast, 0);
    }

    public static <T extends Entity> T manage(
        final T entity,
        final CastContext cast,
        final double amplify
    ) {
        // The cast to ScyllaPayload fails for entities that don't implement it, so only such
        // entities may be passed. bossChild checks this before calling.
        NativeDamageContexts.bind(entity, cast, amplify);
        ((ScyllaPayload) entity).confluxScylla$cast(cast);
        if (entity instanceof Lightning_Storm_Entity storm) {
            storm.setCaster(cast.damageOwner());
        }
        if (entity instanceof Lightning_Area_Effect_Entity field) {
            field.setOwner(cast.damageOwner());
        }
        if (entity instanceof Storm_Serpent_Entity snake) {
            snake.setCaster(cast.damageOwner());
        }
        if (entity instanceof Spark_Entity spark) {
            spark.setOwner(cast.damageOwner());
            ((ManagedProjectile) spark).confluxCataclysm$mode(2);
        }
        return entity;
    }

    /**
     * Storms and sparks take configured damage. Elemental spears keep their own damage, clamped at
     * zero, and take the boss cast's owner; lightning spears also take area and HP damage.
     * Entities without ScyllaPayload come back unchanged and unmanaged.
     */
    public static Entity bossChild(final Entity entity, final SpellScylla boss) {
        if (entity instanceof Lightning_Storm_Entity storm) {
            storm.setDamage(Math.max(0f, CataclysmConfig.scyllaStormDamage()));
            storm.setHpDamage(CataclysmConfig.scyllaHpDamage());
        } else if (entity instanceof Spark_Entity spark) {
            spark.setDamage(Math.max(0f, CataclysmConfig.scyllaStormDamage()));
            spark.setAreaDamage(Math.max(0f, CataclysmConfig.scyllaFieldDamage()));
            spark.setHpDamage(CataclysmConfig.scyllaHpDamage());
        } else if (entity instanceof Elemental_Spear_Entity spear) {
            spear.setDamage(Math.max(0f, spear.getDamage()));
            spear.setOwner(boss.cast.damageOwner());
            ((ManagedProjectile) spear).confluxCataclysm$mode(2);
            if (spear instanceof Lightning_Spear_Entity lightning) {
                lightning.setAreaDamage(Math.max(0f, CataclysmConfig.scyllaFieldDamage()));
                lightning.setHpDamage(CataclysmConfig.scyllaHpDamage());
            }
        }
        return entity instanceof ScyllaPayload ? manage(entity, boss.cast, boss.amplification) : entity;
    }

    public static boolean effect(
        final Ability ability,
        final ServerLevel world,
        final CastContext cast,
        final double amp,
        final double duration
    ) {
        // With area 0 a lightning field gets its base radius of 3.
        return effect(ability, world, cast, amp, duration, 0);
    }

    public static boolean effect(
        final Ability ability,
        final ServerLevel world,
        final CastContext cast,
        final double amp,
        final double duration,
        final double area
    ) {
        if (ScyllaActions.supports(ability)) {
            return ScyllaActions.effect(ability, world, cast, amp, duration);
        }
        if (ability == Ability.THUNDER_CLOUD || ability == Ability.LIGHTNING_ROW) {
            return ScyllaTimedCasting.effect(ability, world, cast, amp, duration);
        }
        // Every non-action ability here needs a ground point, and fails when there is none.
        final var point = NativePayloads.groundPoint(world, cast);
        if (point == null)
            return false;
        // Only the storm burst frame uses this converted bonus; the spawned entities get the raw
        // amp through manage.
        final float bonus = Resources.amplification(amp);
        if (ability == Ability.LIGHTNING_STORM) {
            return world.addFreshEntity(
                manage(
                    new Lightning_Storm_Entity(
                        world,
                        point.x,
                        point.y,
                        point.z,
                        0,
                        CataclysmConfig.scyllaStormDelay(),
                        Math.max(0f, CataclysmConfig.scyllaStormDamage()),
                        CataclysmConfig.scyllaHpDamage(),
                        cast.damageOwner(),
                        2
                    ),
                    cast,
                    amp
                )
            );
        }
        if (ability == Ability.LIGHTNING_FIELD) {
            // The field is created and managed before the area is checked. A non-finite area
            // returns false without spawning it.
            final var field = manage(new Lightning_Area_Effect_Entity(world, point.x, point.y, point.z), cast, amp);
            if (!Double.isFinite(area))
                return false;
            // Example: area 0 gives radius 3, area 20 is clamped to 16, and area -5 is raised to
            // 0.5.
            final float radius = (float) Math.max(0.5, Math.min(16, 3 + area));
            field.setRadius(radius);
            field.setDamage(Math.max(0f, CataclysmConfig.scyllaFieldDamage()));
            field.setWaitTime(12);
            final int ticks = MonstrosityCasting.scaledTicks(CataclysmConfig.scyllaFieldDuration(), duration);
            field.setDuration(ticks);
            // The field shrinks to half a block over its duration.
            field.setRadiusPerTick(-(radius - 0.5f) / ticks);
            return world.addFreshEntity(field);
        }
        if (ability == Ability.STORM_SERPENT) {
            // Serpents home only on a living non-ally that the cast hit; otherwise the target is
            // null.
            final LivingEntity target = cast.target() instanceof EntityHitResult hit
                && hit.getEntity() instanceof LivingEntity living
                && !Allies.areAllies(cast.damageOwner(), living) ? living : null;
            // The facing is flattened to horizontal, and falls back to +Z when it is straight up
            // or down.
            var forward = MonstrosityCasting.direction(cast).multiply(1, 0, 1).normalize();
            if (forward.lengthSqr() < 1.0e-8)
                forward = new Vec3(0, 0, 1);
            if (!MonstrosityCasting.loadedArea(world, point, 12))
                return false;
            // Self-targeted casts start beside the point and head forward; otherwise the pair
            // starts behind the point and converges on it.
            final boolean self = cast.target() instanceof EntityHitResult hit
                && hit.getEntity() == cast.caster();
            var base = self ? point : point.subtract(forward.scale(8));
            // The side vector is forward turned a quarter in the horizontal plane, so the two
            // serpents start 4 blocks on either side.
            final var side = new Vec3(-forward.z, 0, forward.x);
            boolean spawned = false;
            for (int i = 0; i < 2; i++) {
                final var origin = base.add(side.scale(i == 0 ? 4 : -4));
                final var heading = self ? forward : point.subtract(origin).multiply(1, 0, 1).normalize();
                // Yaw here is atan2(z, x) in radians, unlike the degree heading in ScyllaActions.
                // Example: facing (0, 0, 1) from behind, both start 8 back and 4 to each side and
                // turn inward toward the point.
                final float yaw = (float) Math.atan2(heading.z, heading.x);
                // The second serpent gets 8 where the first gets 0, and only the first gets true
                // as its last argument.
                final var snake = new Storm_Serpent_Entity(
                    world,
                    origin.x,
                    origin.y,
                    origin.z,
                    yaw,
                    i * 8,
                    cast.damageOwner(),
                    Math.max(0f, CataclysmConfig.scyllaSnakeDamage()),
                    target,
                    i == 0
                );
                // Success means at least one of the two serpents spawned.
                spawned |= world.addFreshEntity(manage(snake, cast, amp));
            }
            return spawned;
        }
        if (ability == Ability.STORM_BURST) {
            // The burst needs loaded terrain within 14 blocks of the point. After one native AI
            // step it always reports success.
            if (!MonstrosityCasting.loadedArea(world, point, 14))
                return false;
            // Run Scylla's native burst frame at the point.
            final var frame = new SpellScylla(world, cast, point, bonus);
            frame.setAttackState(17);
            frame.attackTicks = 1;
            frame.aiStep();
            world.sendParticles(
                ModParticle.LIGHTNING_EXPLODE.get(),
                point.x,
                point.y + 0.03,
                point.z,
                1,
                0,
                0,
                0,
                0
            );
            world.playSound(
                null,
                point.x,
                point.y,
                point.z,
                ModSounds.EXPLOSION.get(),
                SoundSource.PLAYERS,
                1,
                1
            );
            return true;
        }
        // Abilities not routed above do nothing here.
        return false;
    }

    private ScyllaCasting() {
    }
}
