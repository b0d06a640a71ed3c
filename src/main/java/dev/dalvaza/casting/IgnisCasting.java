/*
 * Runs spell versions of Ignis boss attacks. It builds and steers Ignis fireballs, and builds
 * explosions that spare the caster's allies and scale damage by the source's amplification.
 * effect() sends a cast to the flame strike, the sword combo, the blade and array volleys, or
 * IgnisActions. Flame strike and the volleys drive a SpellIgnis posed at the cast point, and
 * child() wraps each flame strike or projectile that boss spawns in its own execution session. The
 * static ACTORS set is shared with IgnisSwordDance, which locks an actor when its combo starts and
 * unlocks it on close.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.CMAbstractHurtingProjectile;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.util.CustomExplosion.IgnisExplosion;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.mixin.IgnisAttackAccess;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class IgnisCasting {
    /**
     * Keyed by UUID, so lock, unlock and lookup match an entity by identity and not by object; the
     * set is static and spans all levels.
     */
    private static final Set<UUID> ACTORS = new HashSet<>();

    /**
     * True from lockActor until the matching unlockActor for the same UUID.
     */
    public static boolean isActing(Entity actor) {
        return ACTORS.contains(actor.getUUID());
    }

    static void lockActor(Entity actor) {
        ACTORS.add(actor.getUUID());
    }

    static void unlockActor(Entity actor) {
        ACTORS.remove(actor.getUUID());
    }

    /**
     * Only the two fireball abilities are built through create(); effect() never handles them.
     */
    public static boolean projectile(Ability ability) {
        return ability == Ability.IGNIS_FIREBALL || ability == Ability.IGNIS_ABYSS_FIREBALL;
    }

    /**
     * These are the abilities effect() accepts: flame strike, sword combo and the two volleys have
     * local handlers, and air smash, earth shudders, reinforced smash and ultimate fall through to
     * IgnisActions.start.
     */
    public static boolean supports(Ability ability) {
        return switch (ability) {
            case IGNIS_BLADE_FIREBALLS, IGNIS_AIR_SMASH, IGNIS_SWORD_COMBO,
                 IGNIS_FIREBALL_ARRAY, IGNIS_EARTH_SHUDDERS, IGNIS_REINFORCED_SMASH,
                 IGNIS_ULTIMATE, IGNIS_FLAME_STRIKE -> true;
            default -> false;
        };
    }

    /**
     * True if any catalog glyph is a CataclysmEffectGlyph for this ability and is enabled; each
     * session below gets this as its enable check.
     */
    private static boolean enabled(Ability ability) {
        return GlyphCatalog.ALL.stream().anyMatch(g -> g instanceof CataclysmEffectGlyph e && e.ability == ability && e.isEnabled());
    }

    /**
     * Maps health fraction to a boss phase, for example 50/100 gives 1 and 30/100 gives 2. With
     * zero max health the fraction is NaN or infinite, so both comparisons fail and phase 0
     * results.
     */
    public static int phase(LivingEntity caster) {
        double fraction = caster.getHealth() / caster.getMaxHealth();
        // Above two thirds gives 0, above one third up to two thirds gives 1, and one third or
        // less gives 2.
        return fraction <= 2.0 / 3.0 ? fraction <= 1.0 / 3.0 ? 2 : 1 : 0;
    }

    /**
     * Only the plain fireball can become a soul fireball, which happens when the caster is in
     * phase 1 or 2. The power vector is the unit direction times 0.25 for soul shots and 0.2
     * otherwise. For example, direction (3,0,4) on a soul shot gives unit (0.6,0,0.8) and power
     * (0.15,0,0.2). The shot is aimed at the target with factor 1, tagged with its ability, and
     * returned through the damage-context binding.
     */
    public static CMAbstractHurtingProjectile create(Ability ability, ServerLevel world, CastContext cast, Vec3 direction, LivingEntity target, double amp) {
        CMAbstractHurtingProjectile fire;
        if (ability == Ability.IGNIS_ABYSS_FIREBALL) {
            Ignis_Abyss_Fireball_Entity abyss = new Ignis_Abyss_Fireball_Entity(world, cast.damageOwner(), direction.x, direction.y, direction.z);
            abyss.setFired(true);
            fire = abyss;
        } else {
            Ignis_Fireball_Entity fireball = new Ignis_Fireball_Entity(world, cast.damageOwner(), direction.x, direction.y, direction.z);
            fireball.setSoul(phase(cast.caster()) > 0);
            fireball.setFired(true);
            fire = fireball;
        }
        Vec3 unit = direction.normalize();
        double power = fire instanceof Ignis_Fireball_Entity fireball && fireball.isSoul() ? 0.25 : 0.2;
        fire.xPower = unit.x * power;
        fire.yPower = unit.y * power;
        fire.zPower = unit.z * power;
        fire.shoot(unit.x, unit.y, unit.z, 0.25F, 0.0F);
        ((IgnisProjectile) fire).confluxIgnis$aim(target, 1.0);
        ((ManagedProjectile) fire).confluxCataclysm$sourceAbility(ability);
        return NativeDamageContexts.bind(fire, cast, amp);
    }

    /**
     * Scales the current power vector and passes the same factor to aim, so factor 2 turns a 0.2
     * power into 0.4 along the same direction.
     */
    public static void accelerate(CMAbstractHurtingProjectile shot, double factor, LivingEntity target) {
        shot.xPower *= factor;
        shot.yPower *= factor;
        shot.zPower *= factor;
        ((IgnisProjectile) shot).confluxIgnis$aim(target, factor);
    }

    /**
     * Re-aims at the target's mid-height at the same base speed create() uses, times factor. It
     * does nothing when the target is missing, dead or in another level, or once an abyss fireball
     * has bounced.
     */
    public static void steer(CMAbstractHurtingProjectile shot, LivingEntity target, double factor) {
        if (target == null || !target.isAlive() || target.level() != shot.level()) {
            return;
        }
        if (shot instanceof Ignis_Abyss_Fireball_Entity abyss && abyss.getTotalBounces() != 0) {
            return;
        }
        Vec3 direction = target.position()
            .add(0.0, target.getBbHeight() * 0.5, 0.0)
            .subtract(shot.position())
            .normalize();
        // Vec3.normalize yields zero for a near-zero offset, so a shot sitting at the target's
        // centre keeps its previous power instead of stopping.
        if (direction.lengthSqr() < 0.01) {
            return;
        }
        double speed = shot instanceof Ignis_Fireball_Entity fireball && fireball.isSoul() ? 0.25 : 0.2;
        shot.xPower = direction.x * speed * factor;
        shot.yPower = direction.y * speed * factor;
        shot.zPower = direction.z * speed * factor;
    }

    /**
     * The cast context is recovered from the source entity, and the damage owner credited is the
     * cast's. Allies take no damage and no knockback, and damage to others is raised by the
     * source's amplification. Terrain fire is off for flame strike sources and otherwise follows
     * config, and blocks are never broken.
     */
    public static IgnisExplosion explosion(Level world, Entity source, double x, double y, double z, float radius) {
        CastContext cast = NativeDamageContexts.context(source);
        return new IgnisExplosion(world, source, world.damageSources().explosion(source, cast.damageOwner()), new ExplosionDamageCalculator() {
            public boolean shouldDamageEntity(Explosion e, Entity target) {
                return !HarbingerCasting.allied(cast, target);
            }

            @Override
            public float getKnockbackMultiplier(Entity target) {
                return HarbingerCasting.allied(cast, target) ? 0.0F : super.getKnockbackMultiplier(target);
            }

            @Override
            public float getEntityDamageAmount(Explosion e, Entity target) {
                return Resources.augmentedDamage(super.getEntityDamageAmount(e, target), NativeDamageContexts.amplification(source));
            }
        }, x, y, z, radius, !(source instanceof Flame_Strike_Entity) && CataclysmConfig.ignisTerrainFire(),
            Explosion.BlockInteraction.KEEP);
    }

    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amp) {
        return effect(ability, world, cast, amp, 0.0);
    }

    /**
     * A null or missed cast target returns false before any dispatch; the short overload above
     * passes a duration of 0.0.
     */
    public static boolean effect(Ability ability, ServerLevel world, CastContext cast, double amp, double duration) {
        if (cast.target() == null || cast.target().getType() == HitResult.Type.MISS) {
            return false;
        }
        if (ability == Ability.IGNIS_FLAME_STRIKE) {
            return flame(world, cast, amp, duration);
        }
        if (ability == Ability.IGNIS_SWORD_COMBO) {
            return IgnisSwordDance.start(world, cast, amp);
        }
        if (ability == Ability.IGNIS_BLADE_FIREBALLS || ability == Ability.IGNIS_FIREBALL_ARRAY) {
            return blades(ability, world, cast, amp);
        }
        return IgnisActions.start(ability, world, cast, amp);
    }

    /**
     * The armor stand is not added to the level here; it only gives the boss a position to aim at.
     */
    private static LivingEntity marker(ServerLevel world, Vec3 point) {
        return new ArmorStand(world, point.x, point.y, point.z);
    }

    /**
     * A purely vertical direction flattens to zero length, so +Z is used as the facing instead.
     */
    private static Vec3 horizontal(Vec3 direction) {
        Vec3 flat = direction.multiply(1.0, 0.0, 1.0).normalize();
        return flat.lengthSqr() < 0.01 ? new Vec3(0.0, 0.0, 1.0) : flat;
    }

    private static boolean valid(ServerLevel world, LivingEntity actor, LivingEntity target) {
        return target != null && target.isAlive() && !target.isRemoved() && target.level() == world
            && world.hasChunkAt(target.blockPosition()) && actor.distanceToSqr(target) <= 32.0 * 32.0;
    }

    /**
     * Needs a ground point with loaded chunks within radius 3. Lifetime scales 60 ticks by
     * duration, and the yaw comes from atan2(x, z) of the flattened facing. Each flame the call
     * spawns passes through child(), which counts spawnedFlames.
     */
    private static boolean flame(ServerLevel world, CastContext cast, double amp, double duration) {
        Vec3 point = NativePayloads.groundPoint(world, cast);
        if (point == null || !MonstrosityCasting.loadedArea(world, point, 3)) {
            return false;
        }
        Vec3 facing = horizontal(MonstrosityCasting.direction(cast));
        SpellIgnis boss = new SpellIgnis(world, cast, Ability.IGNIS_FLAME_STRIKE, point, facing, amp);
        int lifetime = MonstrosityCasting.scaledTicks(60, duration);
        ((IgnisAttackAccess) (Object) boss).confluxIgnis$flame(point.x, point.z, point.y - 1.0, point.y,
            (float) Math.atan2(facing.x, facing.z), lifetime, 0, 10, 2.0F, boss.getBossPhase() > 0);
        // The boss is discarded straight away; the flame sessions it started keep running on their
        // own.
        boss.discard();
        // Succeeds only if at least one flame strike session actually started.
        return boss.spawnedFlames > 0;
    }

    /**
     * Anchors at the beneficiary's feet and needs loaded chunks within 8 blocks. The target is
     * searched from the host's eyes, or from the anchor point with no host. Fireball array plays
     * the native magic attack for 6 ticks, while blade fireballs launch three blades on ticks 21,
     * 23 and 25 and end at 56. Both stay under the 58 passed to the session.
     */
    private static boolean blades(Ability ability, ServerLevel world, CastContext cast, double amp) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null || !anchor.valid(world, cast)) {
            return false;
        }
        LivingEntity host = anchor.entity();
        Vec3 point = anchor.sample().origin();
        Vec3 facing = anchor.sample().direction();
        if (!MonstrosityCasting.loadedArea(world, point, 8)) {
            return false;
        }
        LivingEntity target = HarbingerCasting.target(world, host == null ? point : host.getEyePosition(), facing, cast);
        // Without a real target, aim at a marker 16 blocks ahead
        if (target == null) target = marker(world, point.add(facing.normalize().scale(16.0)).add(0.0, 1.0, 0.0));
        // The frame's executor is the anchor entity, so spawned children bind to it through
        // boss.cast.
        CastContext frame = cast.withExecutor(host);
        SpellIgnis boss = new SpellIgnis(world, frame, ability, point, facing, amp);
        boss.setTarget(target);
        if (ability == Ability.IGNIS_FIREBALL_ARRAY) boss.setAnimation(Ignis_Entity.MAGIC_ATTACK);
        return ExecutionSessions.start(new ExecutionSession<>(world, frame, boss, 58, new ExecutionDriver<SpellIgnis>() {
            private int age;

            @Override
            public boolean start(ExecutionSession<SpellIgnis> s) {
                return true;
            }

            @Override
            public boolean tick(ExecutionSession<SpellIgnis> s) {
                // Ends early if the target dies or changes level.
                if (!boss.getTarget().isAlive() || boss.getTarget().level() != world) {
                    return true;
                }
                // Follows the host each tick; without a host the fixed anchor point is used.
                Vec3 origin = host == null ? point : host.position();
                if (!MonstrosityCasting.loadedArea(world, origin, 8)) {
                    return true;
                }
                boss.pose(origin, boss.getTarget().position().subtract(origin));
                age++;
                IgnisAttackAccess access = (IgnisAttackAccess) (Object) boss;
                // The array relies on the native AI: setting the animation tick and calling aiStep
                // lets the boss spawn its own fireballs through child().
                if (ability == Ability.IGNIS_FIREBALL_ARRAY) {
                    boss.setAnimationTick(age);
                    boss.aiStep();
                    return age >= 6;
                }
                // Three blades with different offsets and angles; the last argument drops from 30
                // to 26.
                if (age == 21) access.confluxIgnis$blade(2.0F, -1.5F, 5.0F, 30);
                if (age == 23) access.confluxIgnis$blade(3.0F, 0.0F, 4.0F, 28);
                if (age == 25) access.confluxIgnis$blade(2.0F, 1.5F, 3.0F, 26);
                return age >= 56;
            }

            @Override
            public void close(ExecutionSession<SpellIgnis> s, ExecutionSession.EndReason reason) {
                // Runs for every end reason, so the boss never outlives the session.
                boss.discard();
            }
        }, hit -> { }, () -> enabled(ability), ExecutionScope.DIRECT));
    }

    /**
     * Intercepts an entity a SpellIgnis spawns; original performs the native spawn. Flame strikes
     * and projectiles get the cast's damage owner and damage binding, and each gets its own
     * session. Because original.get() runs in the session's start, the entity appears only if the
     * session starts. Any other entity is spawned directly and not tracked.
     */
    public static boolean child(ServerLevel world, Entity child, SpellIgnis boss, Supplier<Boolean> original) {
        if (child instanceof Flame_Strike_Entity flame) {
            // The radius is rounded up, so a radius of 2.5 needs chunks loaded within 3 blocks.
            if (!MonstrosityCasting.loadedArea(world, flame.position(), (int) Math.ceil(flame.getRadius()))) {
                return false;
            }
            flame.setOwner(boss.cast.damageOwner());
            NativeDamageContexts.bind(flame, boss.cast, boss.amplification);
            boolean started = ExecutionSessions.start(new ExecutionSession<>(world, boss.cast, flame,
                flame.getDuration() + flame.getWaitTime() + 400, new ExecutionDriver<Flame_Strike_Entity>() {
                    @Override
                    public boolean start(ExecutionSession<Flame_Strike_Entity> s) {
                        return original.get();
                    }

                    @Override
                    public boolean tick(ExecutionSession<Flame_Strike_Entity> s) {
                        // Ends when the flame is gone, when the boss cancels its children, or when
                        // the flame's chunk unloads.
                        return flame.isRemoved() || boss.childrenCancelled
                            || !world.hasChunkAt(flame.blockPosition());
                    }

                    @Override
                    public void close(ExecutionSession<Flame_Strike_Entity> s, ExecutionSession.EndReason reason) {
                        boss.children.remove(flame);
                        flame.discard();
                    }
                }, hit -> { }, () -> enabled(boss.ability), ExecutionScope.DIRECT));
            // Counted and tracked only on a successful start, which is what flame() reads for its
            // result.
            if (started) {
                boss.spawnedFlames++;
                boss.children.add(flame);
            }
            return started;
        }
        if (child instanceof CMAbstractHurtingProjectile shot) {
            if (!world.hasChunkAt(child.blockPosition())) {
                return false;
            }
            shot.setOwner(boss.cast.damageOwner());
            ((IgnisProjectile) shot).confluxIgnis$aim(boss.projectileAim == null ? boss.getTarget() : boss.projectileAim.get(), 1.0);
            ((ManagedProjectile) shot).confluxCataclysm$mode(2);
            ((ManagedProjectile) shot).confluxCataclysm$sourceAbility(boss.ability);
            NativeDamageContexts.bind(shot, boss.cast, boss.amplification);
            boolean started = ExecutionSessions.start(new ExecutionSession<>(world, boss.cast, shot, 400, new ExecutionDriver<CMAbstractHurtingProjectile>() {
                @Override
                public boolean start(ExecutionSession<CMAbstractHurtingProjectile> s) {
                    return original.get();
                }

                @Override
                public boolean tick(ExecutionSession<CMAbstractHurtingProjectile> s) {
                    // Also ends when the block the shot will reach next tick is in an unloaded
                    // chunk.
                    return shot.isRemoved() || boss.childrenCancelled || !world.hasChunkAt(shot.blockPosition())
                        || !world.hasChunkAt(BlockPos.containing(shot.position().add(shot.getDeltaMovement())));
                }

                @Override
                public void close(ExecutionSession<CMAbstractHurtingProjectile> s, ExecutionSession.EndReason reason) {
                    boss.children.remove(shot);
                    shot.discard();
                }
            }, hit -> { }, () -> enabled(boss.ability), ExecutionScope.DIRECT));
            if (started) {
                boss.children.add(shot);
            }
            return started;
        }
        // Not a flame or projectile: spawn natively with no session.
        return original.get();
    }

    private IgnisCasting() { }
}
