/*
 * Wraps each Entity.hurt call inside explode, for both vanilla and Ignis explosions. When the
 * explosion's calculator is a ForgeExplosionCalculator, the target may be skipped, and the amount
 * goes through adjust before the original hurt runs. Explosions with any other calculator deal
 * their amount unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.util.CustomExplosion.IgnisExplosion;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.ForgeExplosionCalculator;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin({Explosion.class, IgnisExplosion.class})
public abstract class ForgeExplosionMixin {
    @WrapOperation(method = "explode",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean confluxCataclysm$damage(final Entity target, final DamageSource source, final float amount,
                                            final Operation<Boolean> original) {
        // The cast through Object is needed because this class is not an Explosion at compile
        // time.
        var boom = (Explosion) (Object) this;
        float dealt = amount;
        if (((ForgeExplosionAccess) (Object) this).confluxCataclysm$calculator() instanceof ForgeExplosionCalculator calculator) {
            // Returning false reports that no damage was taken, and hurt is never called.
            if (!calculator.shouldDamageEntity(boom, target)) return false;
            // With the base calculator, adjust returns the amount it was given, so 7.5 in gives
            // 7.5 out.
            dealt = calculator.adjust(boom, target, amount);
        }
        return original.call(target, source, dealt);
    }
}
