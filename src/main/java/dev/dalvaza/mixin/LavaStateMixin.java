/*
 * Adds a synchronized integer mode to Lava_Bomb_Entity, defaulting to 0, with a getter and setter
 * named confluxCataclysm$mode. LavaBombMixin reads this value: 0 keeps stock behavior, and a
 * positive value routes explosions and lava placement through the spell code. The data id is
 * allocated once per class, and writes through entity data reach tracking clients.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Lava_Bomb_Entity.class, remap = false)
public abstract class LavaStateMixin {
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Lava_Bomb_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo callback) {
        // Defined at TAIL, after the entity's own entries, so every id has its default before any
        // read.
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return ((Lava_Bomb_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    public void confluxCataclysm$mode(int mode) {
        ((Lava_Bomb_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode);
    }
}
