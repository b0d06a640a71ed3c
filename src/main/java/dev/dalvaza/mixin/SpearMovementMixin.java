/*
 * Triggers only for instances that implement ManagedProjectile and are in mode 1; all others reach
 * the native tick untouched.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.CustomAbstractHurtingProjectile;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.world.entity.projectile.ProjectileUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Replaces the native tick of spell-managed projectiles: only the base entity tick runs, and clients
/// advance, rotate and draw the trail themselves.
@Mixin(value = CustomAbstractHurtingProjectile.class, remap = false)
public abstract class SpearMovementMixin
{
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void confluxScylla$movement(final CallbackInfo ci)
    {
        if (!(this instanceof ManagedProjectile state)
                || state.confluxCataclysm$mode() != 1)
        {
            return;
        }

        final var spear = (CustomAbstractHurtingProjectile) (Object) this;
        // Only the shared entity base tick runs, and the cancel below skips the projectile's own
        // tick body on both sides.
        spear.baseTick();

        if (spear.level().isClientSide)
        {
            spear.setPos(spear.position().add(spear.getDeltaMovement()));
            // A factor of 1.0 snaps the rotation straight to the movement direction instead of
            // easing toward it.
            ProjectileUtil.rotateTowardsMovement(spear, 1.0F);
            ((SpearVisualAccess) this).confluxScylla$trail();
        }

        ci.cancel();
    }
}
