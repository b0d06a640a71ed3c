/*
 * Adds an integer mode to wither missiles as synched entity data, so the value set on the server
 * is sent to clients. It is registered at the end of defineSynchedData with a default of 0 and is
 * read and written through the entity's data store.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the managed mode of a wither missile in synched entity data. */
@Mixin(value = Wither_Missile_Entity.class, remap = false)
public abstract class MissileStateMixin {
    /**
     * defineId runs once when the class is first initialised and takes the next free data ID for
     * Wither_Missile_Entity.
     */
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Wither_Missile_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Registering at TAIL places this entry after the ones the missile itself defines. The
        // default of 0 is the mode that ManagedStateMixin treats as saveable.
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        // The cast through Object is needed because this mixin class is not a subtype of the
        // missile at compile time. At runtime, this is the missile.
        return ((Wither_Missile_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    public void confluxCataclysm$mode(int mode) {
        ((Wither_Missile_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode);
    }
}
