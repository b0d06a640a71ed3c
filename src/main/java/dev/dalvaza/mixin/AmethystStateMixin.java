/*
 * Adds a synced integer behaviour mode to the amethyst cluster projectile, defaulting to 0, which
 * leaves the native behaviour. The mode is declared when the entity's synced data is defined, and
 * the two public methods read and write it through the entity's data, so a value set on the server
 * reaches clients.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Amethyst_Cluster_Projectile_Entity.class, remap = false)
public abstract class AmethystStateMixin {
    /** Synced behaviour mode; 0 leaves the projectile's native behaviour. */
    @Unique
    private static final EntityDataAccessor<Integer> confluxCataclysm$MODE = SynchedEntityData.defineId(Amethyst_Cluster_Projectile_Entity.class, EntityDataSerializers.INT);

    /**
     * Runs after the native definitions, so the mode exists before any read or write.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void confluxCataclysm$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(confluxCataclysm$MODE, 0);
    }

    /** @return the synced behaviour mode. */
    public int confluxCataclysm$mode() {
        // The cast reaches the target entity's synced data from this mixin class, which does not
        // extend Entity.
        return ((Amethyst_Cluster_Projectile_Entity) (Object) this).getEntityData().get(confluxCataclysm$MODE);
    }

    /** @param mode the behaviour mode to sync. */
    public void confluxCataclysm$mode(int mode) {
        ((Amethyst_Cluster_Projectile_Entity) (Object) this).getEntityData().set(confluxCataclysm$MODE, mode);
    }
}
