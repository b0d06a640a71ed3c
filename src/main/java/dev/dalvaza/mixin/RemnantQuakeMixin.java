/*
 * Earthquake entities get a synced mode where 1 marks a spell carrier and the default 0 leaves
 * native behaviour. In mode 1 the tick's move call is dropped, so the wave stays where it was
 * placed, and lifeTime is set to 60 after each in-air update. In every mode, each hurt call made
 * by that update goes through RemnantQuake.damage, which receives the native hurt as a callback.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.RemnantQuake;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EarthQuake_Entity.class, remap = false)
public abstract class RemnantQuakeMixin
{
    /**
     * Stored as synced entity data, so clients also see mode 1 and skip the move on their side.
     */
    @Unique
    private static final EntityDataAccessor<Integer> remnant$MODE = SynchedEntityData.defineId(
            EarthQuake_Entity.class, EntityDataSerializers.INT);

    /**
     * Native lifetime counter, overwritten in mode 1 at the end of each in-air update.
     */
    @Shadow(remap = false)
    private int lifeTime;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void remnant$define(final SynchedEntityData.Builder builder, final CallbackInfo ci)
    {
        builder.define(remnant$MODE, 0);
    }

    public int confluxCataclysm$mode()
    {
        return ((EarthQuake_Entity) (Object) this).getEntityData().get(remnant$MODE);
    }

    public void confluxCataclysm$mode(final int mode)
    {
        ((EarthQuake_Entity) (Object) this).getEntityData().set(remnant$MODE, mode);
    }

    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/EarthQuake_Entity;"
                    + "move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V",
            remap = true))
    private void remnant$move(
            final EarthQuake_Entity wave,
            final MoverType type,
            final Vec3 movement,
            final Operation<Void> original)
    {
        // Mode 1 skips only the move; the rest of the tick still runs, so a carrier's position
        // changes only when something sets it directly.
        if (this.confluxCataclysm$mode() != 1)
        {
            original.call(wave, type, movement);
        }
    }

    @Inject(method = "onUpdateInAir", at = @At("TAIL"))
    private void remnant$carrierLifetime(final CallbackInfo ci)
    {
        // Whatever the update did to lifeTime, a spell carrier leaves each in-air update with
        // lifeTime back at 60.
        if (this.confluxCataclysm$mode() == 1)
            this.lifeTime = 60;
    }

    @WrapOperation(method = "onUpdateInAir", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = true))
    private boolean remnant$hit(
            final LivingEntity target,
            final DamageSource source,
            final float amount,
            final Operation<Boolean> original)
    {
        // The callback takes a source and amount, so RemnantQuake.damage can call the native hurt
        // with values of its choosing; its boolean becomes the result of the native hurt call.
        return RemnantQuake.damage(
                (EarthQuake_Entity) (Object) this,
                target,
                source,
                amount,
                (s, a) -> original.call(target, s, a));
    }
}
