/*
 * Applies to every entity, but discard is cancelled only for ManagedProjectile instances in mode 1
 * that have both the repeated and the resolving flag set; every other entity discards normally.
 */
package dev.dalvaza.mixin;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Keeps a repeating spell carrier entity alive while it resolves another impact.
@Mixin(Entity.class)
public abstract class RepeatedImpactMixin
{
    @Inject(method = "discard", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$keepCarrier(final CallbackInfo ci)
    {
        if (this instanceof ManagedProjectile state
                && state.confluxCataclysm$mode() == 1
                && state.confluxCataclysm$repeated()
                && state.confluxCataclysm$resolving())
        {
            // Cancelling at HEAD skips the whole discard, so the carrier is not removed at all.
            ci.cancel();
        }
    }
}
