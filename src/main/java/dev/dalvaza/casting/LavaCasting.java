/*
 * Turns a lava bomb's impact into a lasting lava pool tied to a spell cast, and gives its
 * explosions cast-aware damage. impact builds a fresh lava bomb at the hit point and binds it to
 * the active cast, or to a detached cast when none is active. It copies the carrier's
 * amplification onto the pool and hands the pool to an ExecutionSession whose driver spawns it and
 * watches it. explosion runs the bomb's blast inside its bound cast, sparing the owner's allies
 * and scaling damage by the bound amplification.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.targeting.Allies;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.mixin.ProjectileHitAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Lava bomb casting: on impact the carrier is replaced by a lava pool entity that runs
 * in an execution session bound to the current cast.
 */
public final class LavaCasting {
    public static void impact(Lava_Bomb_Entity carrier, HitResult hit) {
        // Does nothing on the client side or when the bomb's owner is not a living entity.
        if (!(carrier.level() instanceof ServerLevel world) || !(carrier.getOwner() instanceof LivingEntity owner)) return;
        ManagedProjectile carrierState = (ManagedProjectile) carrier;
        CastContext frame = CastContexts.current();
        // Falls back to a detached context built from the owner and this hit when no cast is
        // currently active.
        if (frame == null) frame = CastContext.detached(owner, hit, null);
        Lava_Bomb_Entity pool = new Lava_Bomb_Entity(ModEntities.LAVA_BOMB.get(), world, owner);
        NativeDamageContexts.bind(pool, frame, carrierState.confluxCataclysm$amplification());
        pool.setPos(hit.getLocation());
        pool.maxLavaTime = CataclysmConfig.lavaLifetime();
        ManagedProjectile poolState = (ManagedProjectile) pool;
        poolState.confluxCataclysm$mode(2);
        poolState.confluxCataclysm$amplification(carrierState.confluxCataclysm$amplification());
        ExecutionSession<Lava_Bomb_Entity> session = new ExecutionSession<>(
                world, frame, pool, pool.maxLavaTime + 2, new ExecutionDriver<>() {
            @Override
            public boolean start(ExecutionSession<Lava_Bomb_Entity> s) {
                // Start fails when the world refuses the entity, and in that case the native hit
                // handling never runs.
                if (!world.addFreshEntity(pool)) return false;
                // Run cataclysm's own hit handling on the spawned pool.
                ((ProjectileHitAccess) pool).confluxCataclysm$nativeHit(hit);
                // Start succeeds only if the pool reports being on the ground after the native
                // hit.
                return pool.getGround();
            }

            @Override
            public boolean tick(ExecutionSession<Lava_Bomb_Entity> s) {
                // Reports the session finished once the pool is gone or its chunk is no longer
                // loaded.
                return pool.isRemoved() || !world.hasChunkAt(pool.blockPosition());
            }

            @Override
            public void close(ExecutionSession<Lava_Bomb_Entity> s, ExecutionSession.EndReason reason) {
                // Discards before releasing, so the pool stops acting before its temporary lava is
                // handed to TemporaryLava.release.
                pool.discard();
                TemporaryLava.release(pool);
            }
        }, h -> { }, () -> GlyphCatalog.LAVA.isEnabled(), ExecutionScope.DIRECT);
        ExecutionSessions.start(session);
        // The carrier is discarded whatever the session start returned.
        carrier.discard();
    }

    public static Explosion explosion(Lava_Bomb_Entity bomb, Level level, double x, double y,
                                      double z, float radius) {
        Entity owner = bomb.getOwner();
        // Runs the explosion inside the bomb's bound cast context, with no fire and
        // ExplosionInteraction.NONE, so blocks are left intact.
        return NativeSpellDamage.during(NativeDamageContexts.context(bomb), () -> level.explode(owner,
                null, new ExplosionDamageCalculator() {
            public boolean shouldDamageEntity(Explosion explosion, Entity target) {
                return !Allies.areAllies(owner, target);
            }

            @Override
            public float getKnockbackMultiplier(Entity target) {
                // Allies take neither damage nor knockback. Everyone else gets the vanilla
                // knockback multiplier.
                return Allies.areAllies(owner, target) ? 0.0F
                        : super.getKnockbackMultiplier(target);
            }

            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity target) {
                // Vanilla explosion damage is passed through Resources.augmentedDamage with the
                // amplification bound to this bomb.
                return Resources.augmentedDamage(super.getEntityDamageAmount(explosion, target),
                        NativeDamageContexts.amplification(bomb));
            }
        }, x, y, z, radius, false, Level.ExplosionInteraction.NONE));
    }

    private LavaCasting() {
    }
}
