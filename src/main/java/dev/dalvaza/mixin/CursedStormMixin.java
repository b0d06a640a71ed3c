package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;

import dev.dalvaza.casting.CursedStorm;
import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a synced mode and a homing acceleration scale to the Cursed Sandstorm projectile, and lets a
 * repeating storm in mode 1 stay alive and strike again after a hit.
 */
@Mixin(value = Cursed_Sandstorm_Entity.class, remap = false)
@SuppressWarnings("deprecation")
public abstract class CursedStormMixin implements CursedStorm {

    /**
     * Synced integer mode, 0 until set. Only mode 1 on a storm that also reports repeated() gets
     * the longer lifetime and the re-arm after a hit.
     */
    @Unique
    private static final EntityDataAccessor<Integer> remnant$MODE = SynchedEntityData
            .defineId(Cursed_Sandstorm_Entity.class, EntityDataSerializers.INT);

    /**
     * Homing acceleration scale. This mixin keeps it in a plain field, not in the synced data. 1.0
     * leaves homing as it was.
     */
    @Unique
    private double remnant$acceleration = 1.0D;

    @Shadow(remap = false)
    private int lifeTicks;

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void remnant$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(remnant$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return ((Cursed_Sandstorm_Entity) (Object) this).getEntityData().get(remnant$MODE);
    }

    public void confluxCataclysm$mode(int mode) {
        ((Cursed_Sandstorm_Entity) (Object) this).getEntityData().set(remnant$MODE, mode);
    }

    @Override
    public void confluxRemnant$acceleration(double scale) {
        remnant$acceleration = scale;
    }

    /**
     * Both signs of the constant are scaled, so homing stays symmetric. With a scale of 2.0, 0.075
     * becomes 0.15 and -0.075 becomes -0.15. A scale of 0 removes the homing push.
     */
    @ModifyConstant(method = "tickHoming", constant = @Constant(doubleValue = 0.075D))
    private double remnant$homingPositive(double original) {
        return original * remnant$acceleration;
    }

    @ModifyConstant(method = "tickHoming", constant = @Constant(doubleValue = -0.075D))
    private double remnant$homingNegative(double original) {
        return original * remnant$acceleration;
    }

    /**
     * A repeating storm in mode 1 has its lifetime held at 290 ticks at the start of every tick.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void remnant$repeatingLifetime(CallbackInfo ci) {
        // repeated() belongs to ManagedProjectile, so this cast assumes every storm also
        // implements it.
        var entity = (ManagedProjectile) this;
        if (entity.confluxCataclysm$mode() == 1 && entity.confluxCataclysm$repeated())
            lifeTicks = 290;
    }

    /**
     * After a hit, a repeating storm in mode 1 is reset to hit 2 and state 0 so it keeps going.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void remnant$repeat(EntityHitResult hit, CallbackInfo ci) {
        var entity = (ManagedProjectile) this;
        // The same check as the lifetime hook, so only the repeating storms are re-armed.
        if (entity.confluxCataclysm$mode() == 1 && entity.confluxCataclysm$repeated()) {
            ((Cursed_Sandstorm_Entity) (Object) this).setHit(2);
            ((Cursed_Sandstorm_Entity) (Object) this).setState(0);
        }
    }
}
