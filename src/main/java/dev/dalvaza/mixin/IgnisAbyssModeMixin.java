/*
 * Adds a client-synced integer mode to the Ignis abyss fireball. It is registered at the end of
 * the fireball's synced-data setup with a default of 0. The mode is read and written through
 * entity data, so clients get the server's value.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Ignis_Abyss_Fireball_Entity.class, remap = false)
public abstract class IgnisAbyssModeMixin {
    /**
     * The slot is reserved for the fireball class and only gets its value through ignis$define.
     */
    @Unique private static final EntityDataAccessor<Integer> ignis$MODE =
            SynchedEntityData.defineId(Ignis_Abyss_Fireball_Entity.class, EntityDataSerializers.INT);
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void ignis$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Every fireball starts in mode 0.
        builder.define(ignis$MODE, 0);
    }
    public int confluxCataclysm$mode() {
        // The cast through Object is needed because the mixin class is not a fireball subtype at
        // compile time.
        return ((Ignis_Abyss_Fireball_Entity) (Object) this).getEntityData().get(ignis$MODE);
    }
    /**
     * The value is stored in synced data rather than in a field, so it follows the entity's normal
     * syncing.
     */
    public void confluxCataclysm$mode(int value) {
        ((Ignis_Abyss_Fireball_Entity) (Object) this).getEntityData().set(ignis$MODE, value);
    }
}
