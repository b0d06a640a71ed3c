/*
 * Adds a synchronized integer mode to Ignis_Fireball_Entity, defaulting to 0. It is read and
 * written through the two confluxCataclysm$mode methods. The tick and hurt mixins on the same
 * entity branch on this value through a cast to ManagedProjectile. Values 1 and 2 select different
 * tick behavior there.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Ignis_Fireball_Entity.class, remap = false)
public abstract class IgnisFireballModeMixin {
    /**
     * Static, so the data id is allocated once for the class rather than once per entity.
     */
    @Unique
    private static final EntityDataAccessor<Integer> ignis$MODE = SynchedEntityData.defineId(Ignis_Fireball_Entity.class, EntityDataSerializers.INT);

    /**
     * TAIL runs after the entity's own entries are defined. Every id must be given a default in
     * the builder before it can be read.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void ignis$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(ignis$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        return ((Ignis_Fireball_Entity) (Object) this).getEntityData().get(ignis$MODE);
    }

    /**
     * Setting the value through entity data lets the server's change reach tracking clients.
     */
    public void confluxCataclysm$mode(int mode) {
        ((Ignis_Fireball_Entity) (Object) this).getEntityData().set(ignis$MODE, mode);
    }
}
