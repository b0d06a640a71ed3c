/*
 * Adds a client-synced integer mode to the Ender Guardian bullet and exposes the bullet's private
 * fired flag through GuardianBullet. The mode is registered as entity data when the bullet builds
 * its synced data, and it starts at 0. After that it is read and written only through the entity's
 * data, so a value the server sets reaches client copies.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;

import dev.dalvaza.casting.GuardianBullet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Ender_Guardian_Bullet_Entity.class, remap = false)
public abstract class GuardianBulletStateMixin implements GuardianBullet {
    @Shadow(remap = false) private boolean fired;

    /**
     * defineId reserves a data slot for the bullet class; guardian$define below must register it
     * so get and set have a value to work on.
     */
    @Unique private static final EntityDataAccessor<Integer> guardian$MODE =
            SynchedEntityData.defineId(Ender_Guardian_Bullet_Entity.class, EntityDataSerializers.INT);

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void guardian$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Every bullet reads mode 0 until something calls the setter.
        builder.define(guardian$MODE, 0);
    }

    public int confluxCataclysm$mode() {
        // The cast through Object is needed because the mixin class is not a subtype of the bullet
        // at compile time.
        return ((Ender_Guardian_Bullet_Entity) (Object) this).getEntityData().get(guardian$MODE);
    }

    public void confluxCataclysm$mode(int value) {
        ((Ender_Guardian_Bullet_Entity) (Object) this).getEntityData().set(guardian$MODE, value);
    }

    @Override
    public boolean confluxGuardian$fired() {
        // Returns the bullet's own shadowed field, so this always matches the bullet's internal
        // state.
        return fired;
    }
}
