/*
 * Guards two calls inside the tick of the boss projectile base class, onHit and setPos. Each time,
 * it asks HarbingerCasting.decorating about the projectile the call is made on. While that answer
 * is true both calls are skipped; otherwise they run unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.CMAbstractHurtingProjectile;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.HarbingerCasting;

import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While an Ars-driven payload's native tick runs inside HarbingerCasting.decorate, the tick only
 * decorates: Ars moves the payload and delivers its hits, so the native hit and move are skipped.
 */
@Mixin(value = CMAbstractHurtingProjectile.class, remap = false)
public abstract class HarbingerDecorationMixin {
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/CMAbstractHurtingProjectile;onHit(Lnet/minecraft/world/phys/HitResult;)V",
            remap = true))
    private void harbinger$decoratedHit(CMAbstractHurtingProjectile projectile, HitResult hit, Operation<Void> original) {
        // When the call is skipped, the hit result is thrown away, not queued, so a hit found
        // during a decorated tick never reaches the native onHit.
        if (!HarbingerCasting.decorating(projectile)) original.call(projectile, hit);
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/CMAbstractHurtingProjectile;setPos(DDD)V",
            remap = true))
    private void harbinger$decoratedMove(CMAbstractHurtingProjectile projectile, double x, double y, double z, Operation<Void> original) {
        // Skipping setPos leaves the projectile where it was before this tick, so its position
        // changes only through whatever moves it from outside.
        if (!HarbingerCasting.decorating(projectile)) original.call(projectile, x, y, z);
    }
}
