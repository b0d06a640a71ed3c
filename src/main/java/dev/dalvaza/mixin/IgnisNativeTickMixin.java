/*
 * Gives both Ignis fireball types the IgnisProjectile hooks and changes their tick and hurt
 * behavior by the synchronized mode. Mode 1 wraps the entire stock tick in
 * HarbingerCasting.decorate, and on the client also moves the projectile by its velocity first.
 * Mode 2 lets the stock tick run, then on the server steers toward the target stored by
 * confluxIgnis$aim at two timer values. Any nonzero mode on the server resets the owner to the
 * cast context's damage owner after a hurt call returns true.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.CMAbstractHurtingProjectile;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.casting.HarbingerCasting;
import dev.dalvaza.casting.IgnisCasting;
import dev.dalvaza.casting.IgnisProjectile;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = { Ignis_Fireball_Entity.class, Ignis_Abyss_Fireball_Entity.class }, remap = false)
public abstract class IgnisNativeTickMixin implements IgnisProjectile {
    // The target's own countdown field, read only to pick the steering ticks.
    @Shadow(remap = false) private int timer;
    // Stays null until confluxIgnis$aim is called.
    @Unique private LivingEntity ignis$target;
    // Defaults to 1.0 for a projectile that was never aimed.
    @Unique private double ignis$acceleration = 1.0;

    @Override
    public void confluxIgnis$aim(LivingEntity target, double acceleration) { ignis$target = target; ignis$acceleration = acceleration; }

    @Override
    public boolean confluxIgnis$ready() {
        // Both target classes have their own getFired, so the runtime type picks which cast
        // applies.
        return (Object) this instanceof Ignis_Fireball_Entity fireball ? fireball.getFired() : ((Ignis_Abyss_Fireball_Entity) (Object) this).getFired();
    }

    @WrapMethod(method = "tick")
    private void ignis$visualTick(Operation<Void> original) {
        CMAbstractHurtingProjectile projectile = (CMAbstractHurtingProjectile) (Object) this;
        // Mode 0 and any value other than 1 fall through to the unmodified tick.
        if (((ManagedProjectile) projectile).confluxCataclysm$mode() != 1) {
            original.call();
            return;
        }
        // The client applies the velocity to the position itself before the wrapped tick runs.
        if (projectile.level().isClientSide) projectile.setPos(projectile.position().add(projectile.getDeltaMovement()));
        HarbingerCasting.decorate(projectile, () -> original.call());
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void ignis$selectedTarget(CallbackInfo ci) {
        CMAbstractHurtingProjectile projectile = (CMAbstractHurtingProjectile) (Object) this;
        // Steering is server-only and applies only in mode 2.
        if (projectile.level().isClientSide || ((ManagedProjectile) projectile).confluxCataclysm$mode() != 2) return;
        // Steer fires only when timer is exactly 0 or -40. The stored target is passed as is,
        // including null if aim was never called.
        if (timer == 0 || timer == -40) IgnisCasting.steer(projectile, ignis$target, ignis$acceleration);
    }

    @Inject(method = "hurt", at = @At("RETURN"))
    private void ignis$keepCastOwner(DamageSource source, float amount, CallbackInfoReturnable<Boolean> ci) {
        CMAbstractHurtingProjectile projectile = (CMAbstractHurtingProjectile) (Object) this;
        // The owner is only reset when hurt returned true, on the server, and in a spell mode.
        if (!projectile.level().isClientSide && ci.getReturnValue() && ((ManagedProjectile) projectile).confluxCataclysm$mode() != 0) {
            CastContext context = NativeDamageContexts.context(projectile);
            // Whatever the stock hurt did to the owner, the owner afterwards is the cast context's
            // damage owner. Without a context, the owner is left as hurt set it.
            if (context != null) projectile.setOwner(context.damageOwner());
        }
    }
}
