/*
 * Adds a synced integer mode to the Flare Bomb, registered with a default of 0 and read or written
 * through the entity's own SynchedEntityData, so a value set on the server reaches tracking
 * clients.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Flare_Bomb_Entity.class, remap = false)
@SuppressWarnings("deprecation")
public abstract class FlareStateMixin {

    /**
     * One accessor per class, created once when the class loads.
     */
    @Unique
    private static final EntityDataAccessor<Integer> confluxCataclysm$MODE = SynchedEntityData
            .defineId(Flare_Bomb_Entity.class, EntityDataSerializers.INT);

    /**
     * Runs after the original definitions so that the mode entry exists before anything reads it.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return ((Flare_Bomb_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    public void confluxCataclysm$mode(int mode) {
        ((Flare_Bomb_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode);
    }

}
