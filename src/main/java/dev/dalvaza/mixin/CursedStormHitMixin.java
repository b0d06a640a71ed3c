/*
 * Sends a cursed sandstorm's hits to its impact handler when it is in mode 2. The injection sits
 * on the Projectile base class, so it runs for every projectile's onHit and exits early for
 * anything that is not a cursed sandstorm.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class CursedStormHitMixin {
    /**
     * A cursed sandstorm in mode 2 hands its hit to the impact handler instead of the native one.
     */
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true)
    private void remnant$hit(HitResult hit, CallbackInfo ci) {
        // The check keeps the ManagedProjectile cast below limited to sandstorms.
        if (!((Object) this instanceof Cursed_Sandstorm_Entity)) return;
        var state = (ManagedProjectile) this;
        // All three conditions must hold; otherwise the native hit runs, including calls made
        // while resolving.
        if (state.confluxCataclysm$mode() == 2 && !state.confluxCataclysm$resolving()
                && state.confluxCataclysm$impact() != null) {
            state.confluxCataclysm$impact().accept(hit);
            ci.cancel();
        }
    }
}
