/*
 * On the server, a projectile carrying a native payload and a cast context cannot hit targets that
 * HarbingerCasting.allied counts as allies of that cast. In every other case the original
 * canHitEntity check decides.
 */
package dev.dalvaza.mixin;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.HarbingerCasting;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Projectile.class)
public abstract class HarbingerFriendlyHitMixin {
    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void harbinger$allies(Entity target, CallbackInfoReturnable<Boolean> ci) {
        Entity self = (Entity) (Object) this;
        // On the client, hit checks are left unchanged.
        if (self.level().isClientSide) {
            return;
        }

        CastContext cast = NativeSpellDamage.context(self);
        if (HarbingerCasting.nativePayload(self)
                && cast != null
                && HarbingerCasting.allied(cast, target)) {
            // Forcing false lets the projectile pass through the ally; for other targets nothing
            // is set, so the original check still runs.
            ci.setReturnValue(false);
        }
    }
}
