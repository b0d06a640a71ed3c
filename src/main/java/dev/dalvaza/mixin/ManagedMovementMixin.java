/*
 * Gives every ThrowableProjectile and AbstractArrow that is a ManagedProjectile in mode 1 a
 * reduced tick. Its own tick is cancelled after baseTick. On clients only, the projectile then
 * moves by its delta and turns toward its motion.
 */
package dev.dalvaza.mixin;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ThrowableProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({ ThrowableProjectile.class, AbstractArrow.class })
public abstract class ManagedMovementMixin {
    // In mode 1 the projectile skips its own tick; clients only advance and rotate it.
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$movement(final CallbackInfo ci) {
        // Projectiles that are not ManagedProjectile, and any mode other than 1, run their normal
        // tick.
        if (!(this instanceof ManagedProjectile state) || state.confluxCataclysm$mode() != 1) return;
        final Projectile projectile = (Projectile) (Object) this;
        // Entity.baseTick still runs on both sides before the rest of tick is cancelled.
        projectile.baseTick();
        if (projectile.level().isClientSide) {
            // Moves by exactly one delta per tick. Example: a delta of (0, 0.5, 0) raises the
            // position by 0.5 each client tick.
            projectile.setPos(projectile.position().add(projectile.getDeltaMovement()));
            // 0.2 is the rotation step that ProjectileUtil.rotateTowardsMovement uses to turn
            // toward the motion.
            ProjectileUtil.rotateTowardsMovement(projectile, 0.2F);
        }
        ci.cancel();
    }
}
