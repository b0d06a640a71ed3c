/*
 * Makes living entities with the lava walking or water walking effect stand on the matching fluid.
 * At the start of canStandOnFluid, the mixin forces true for a matching fluid unless the entity is
 * sneaking. After each tick, it clears fire and fall distance in lava, then holds the entity at
 * the fluid's surface or pushes it upward. Sneaking, riding or having no gravity skips the surface
 * handling, so such entities sink or move normally.
 */
package dev.dalvaza.mixin;

import dev.dalvaza.CataclysmEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LavaWalkingMixin {
    /**
     * Only ever forces true; in every other case, the stock check decides.
     */
    @Inject(method = "canStandOnFluid", at = @At("HEAD"), cancellable = true)
    private void confluxCataclysm$lavaSurface(FluidState state, CallbackInfoReturnable<Boolean> callback) {
        LivingEntity wearer = (LivingEntity) (Object) this;
        boolean canStand = state.is(FluidTags.LAVA) && wearer.hasEffect(CataclysmEffects.LAVA_WALKING)
                || state.is(FluidTags.WATER) && wearer.hasEffect(CataclysmEffects.WATER_WALKING);
        // Sneaking leaves the decision to the stock check, which lets the wearer sink.
        if (canStand && !wearer.isShiftKeyDown()) callback.setReturnValue(true);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void confluxCataclysm$buoyancy(CallbackInfo callback) {
        LivingEntity wearer = (LivingEntity) (Object) this;
        boolean lava = wearer.hasEffect(CataclysmEffects.LAVA_WALKING);
        boolean water = wearer.hasEffect(CataclysmEffects.WATER_WALKING);
        if (!lava && !water) return;
        // Runs before the sneaking and riding early return, so a lava walker in lava is
        // extinguished even while sinking.
        if (lava && wearer.isInLava()) {
            wearer.clearFire();
            wearer.fallDistance = 0;
        }
        if (wearer.isShiftKeyDown() || wearer.isPassenger() || wearer.isNoGravity()) return;
        BlockPos pos = wearer.blockPosition();
        FluidState fluid = wearer.level().getFluidState(pos);
        boolean fluidMatches = lava && fluid.is(FluidTags.LAVA) || water && fluid.is(FluidTags.WATER);
        // If the feet block is not the walked fluid, the block below is checked. For example,
        // standing at y=64.0 on a lava block at y=63 finds the lava there.
        if (!fluidMatches) {
            pos = pos.below();
            fluid = wearer.level().getFluidState(pos);
        }
        boolean onWalkableFluid = lava && fluid.is(FluidTags.LAVA) || water && fluid.is(FluidTags.WATER);
        if (!onWalkableFluid) return;
        // For the block at y=63 with a fluid height of 0.9, the surface is at 63.9.
        double surface = pos.getY() + fluid.getHeight(wearer.level(), pos);
        Vec3 velocity = wearer.getDeltaMovement();
        // Snapping needs three things: feet within 0.125 of the surface (63.775 to 64.025 in the
        // example), vertical speed at most 0.12, and no same fluid in the block above. The last
        // check keeps entities deep in a fluid column from being held mid-column.
        if (wearer.getY() >= surface - 0.125 && wearer.getY() <= surface + 0.125 && velocity.y <= 0.12
                && !wearer.level().getFluidState(pos.above()).is(lava && fluid.is(FluidTags.LAVA) ? FluidTags.LAVA : FluidTags.WATER)) {
            wearer.setOnGround(true);
            wearer.fallDistance = 0;
            // Small upward motion is zeroed so the entity rests on the surface rather than
            // bobbing.
            if (velocity.y > 0 && velocity.y <= 0.12) wearer.setDeltaMovement(velocity.x, 0, velocity.z);
        } else if ((lava && wearer.isInLava() || water && wearer.isInWater()) && wearer.getY() < surface - 0.01) {
            wearer.setDeltaMovement(velocity.x, Math.max(velocity.y, 0.12), velocity.z);
        }
    }
}
