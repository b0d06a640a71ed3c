/*
 * Adds one extra integer to the void scatter arrow's synced entity data. A static accessor is
 * registered against the arrow class, and an injection after the arrow's own definitions gives
 * that entry a default of 0. An overloaded getter and setter then read and write the value through
 * the entity's data.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a synced integer mode to the void scatter arrow, with a getter and a setter both named
 * confluxCataclysm$mode.
 */
@Mixin(value = Void_Scatter_Arrow_Entity.class, remap = false)
public abstract class VoidScatterStateMixin {
    /**
     * This is created once, in static init, with the arrow's other accessors. defineId hands out
     * the next free data id for the arrow class.
     */
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Void_Scatter_Arrow_Entity.class, EntityDataSerializers.INT);

    /**
     * It runs at the tail, so the arrow's own entries are defined first. The getter and setter
     * below rely on this entry existing on every instance.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }
    public int confluxCataclysm$mode() {
        // The cast through Object is needed because the mixin class is not a subtype of the arrow
        // at compile time. At run time, this is the arrow.
        return ((Void_Scatter_Arrow_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }
    public void confluxCataclysm$mode(int value) {
        ((Void_Scatter_Arrow_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, value);
    }
}
