/*
 * Adds a client-synced integer mode to the wither homing missile. It is registered at the end of
 * the missile's synced-data setup with a default of 0. The getter and setter go through the
 * entity's data, so a value set on the server reaches client copies.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Wither_Homing_Missile_Entity.class, remap = false)
public abstract class HomingMissileStateMixin {
    /**
     * defineId reserves the slot for the missile class; confluxCataclysm$define must register it
     * so later reads and writes have a value.
     */
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Wither_Homing_Missile_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        // The cast through Object is needed because the mixin class is not a missile subtype at
        // compile time.
        return ((Wither_Homing_Missile_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    /**
     * The write goes through SynchedEntityData.set, which marks the value for syncing only when it
     * differs from the current one.
     */
    public void confluxCataclysm$mode(int value) {
        ((Wither_Homing_Missile_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, value);
    }
}
