/*
 * Adds a synced mode to the blazing bone so a repeating bone survives its hits. Mode 1 on a bone
 * whose ManagedProjectile reports repeated() skips the discard calls inside onHit; any other
 * combination keeps the native discard. The mode defaults to 0 and is read and written through the
 * entity's synced data.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.ManagedProjectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Blazing_Bone_Entity.class, remap = false)
public abstract class BlazingBoneMixin {
    /** 0 = native bone behaviour. 1 = a repeating bone is not discarded when it hits. */
    @Unique
    private static final EntityDataAccessor<Integer> revenant$MODE = SynchedEntityData.defineId(Blazing_Bone_Entity.class, EntityDataSerializers.INT);

    /**
     * Runs after the native definitions, with 0 as the default.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void revenant$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(revenant$MODE, 0);
    }

    /** @return the synced behaviour mode (0 native, 1 repeat). */
    public int confluxCataclysm$mode() {
        // The cast reaches the target entity's data from this class, which does not extend Entity.
        return ((Blazing_Bone_Entity) (Object) this).getEntityData().get(revenant$MODE);
    }

    /** @param value 0 native, 1 repeat. */
    public void confluxCataclysm$mode(int value) {
        ((Blazing_Bone_Entity) (Object) this).getEntityData().set(revenant$MODE, value);
    }

    /**
     * Only discard calls made inside onHit are wrapped; removal elsewhere is untouched.
     */
    @WrapOperation(method = "onHit", at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Blazing_Bone_Entity;discard()V", remap = true))
    private void revenant$repeat(Blazing_Bone_Entity bone, Operation<Void> original) {
        var state = (ManagedProjectile) bone;
        // Example: mode 1 and repeated leave the bone alive, while mode 1 and not repeated, or
        // mode 0, discard it as usual.
        if (state.confluxCataclysm$mode() == 1 && state.confluxCataclysm$repeated()) return;
        original.call(bone);
    }
}
