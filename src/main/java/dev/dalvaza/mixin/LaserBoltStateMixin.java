/*
 * Adds a synchronized integer mode to Laser_Beam_Entity, following the same pattern as the
 * fireball and lava bomb state mixins. The value defaults to 0 and has a getter and setter under
 * the confluxCataclysm$mode name. The data id is allocated once when the class loads and is
 * registered with its default at the end of the entity's own synced data definition. Writes go
 * through entity data, so tracking clients see the change.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Laser_Beam_Entity.class, remap = false)
public abstract class LaserBoltStateMixin {
    @Unique private static final EntityDataAccessor<Integer> confluxCataclysm$MODE =
            SynchedEntityData.defineId(Laser_Beam_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo callback) {
        // Without a default defined here, reading the id would fail, because every synced id needs
        // a default before use.
        builder.define(confluxCataclysm$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return ((Laser_Beam_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    public void confluxCataclysm$mode(int mode) {
        ((Laser_Beam_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode);
    }
}
