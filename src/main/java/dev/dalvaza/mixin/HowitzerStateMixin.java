/*
 * Adds a client-synced integer mode to the wither howitzer. It is registered at the end of the
 * howitzer's synced-data setup and starts at 0. The getter and setter go through entity data, so
 * the server's value is visible to clients.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Wither_Howitzer_Entity.class, remap = false)
public abstract class HowitzerStateMixin {
    /**
     * This slot belongs to the howitzer class and gets its value from the define hook below.
     */
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Wither_Howitzer_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Every howitzer reads mode 0 until the setter changes it.
        builder.define(confluxCataclysm$MODE, 0);
    }
    public int confluxCataclysm$mode() {
        // The cast through Object is needed because the mixin class is not a howitzer subtype at
        // compile time.
        return ((Wither_Howitzer_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }
    /**
     * Setting the same value again does not resend it, since SynchedEntityData.set ignores equal
     * values.
     */
    public void confluxCataclysm$mode(int value) {
        ((Wither_Howitzer_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, value);
    }
}
