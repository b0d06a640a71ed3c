package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Death_Laser_Beam_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.casting.ManagedDeathLaser;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a Death Laser Beam be driven by its owner. A managed beam only ticks on the server when told
 * to advance, keeps its own yaw and pitch, skips the Harbinger and Prowler pose updates, is never
 * saved, and leaves terrain alone apart from optional fire.
 */
@Mixin(value = Death_Laser_Beam_Entity.class, remap = false)
@SuppressWarnings("deprecation")
public abstract class DeathLaserMixin extends Entity implements ManagedDeathLaser {

    /**
     * Synced, so the client also sees the managed state. It then skips the pose hooks and the
     * facing rewrite, but keeps ticking for rendering.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> harbinger$MANAGED = SynchedEntityData
            .defineId(Death_Laser_Beam_Entity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side step flag, false by default. A managed beam therefore stays frozen on the server
     * until its owner sets it. It stays set until cleared.
     */
    @Unique
    private boolean harbinger$advance;

    /**
     * Needed only because this mixin extends Entity to reach entityData and shouldBeSaved.
     */
    protected DeathLaserMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void harbinger$define(SynchedEntityData.Builder b, CallbackInfo ci) {
        b.define(harbinger$MANAGED, false);
    }

    @Override
    public boolean confluxHarbinger$managed() {
        return entityData.get(harbinger$MANAGED);
    }

    @Override
    public void confluxHarbinger$managed(boolean v) {
        entityData.set(harbinger$MANAGED, v);
    }

    @Override
    public void confluxHarbinger$advance(boolean v) {
        harbinger$advance = v;
    }

    /**
     * Managed beams are never written to the save.
     */
    @Override
    public boolean shouldBeSaved() {
        // The managed check comes first, so an unmanaged beam keeps the normal save rule.
        return !confluxHarbinger$managed() && super.shouldBeSaved();
    }

    // -- Owned-instance hooks -------------------------------------------------------------------

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void harbinger$ownedTick(CallbackInfo ci) {
        // The tick is cancelled only on the server. The client keeps ticking a managed beam.
        if (!level().isClientSide && confluxHarbinger$managed() && !harbinger$advance)
            ci.cancel();
    }

    @Inject(method = {"updateWithHarbinger", "updateWithProwler"}, at = @At("HEAD"), cancellable = true)
    private void harbinger$pose(CallbackInfo ci) {
        // Cancelled on both sides, so the owner's yaw and pitch are never overwritten by the boss
        // pose.
        if (confluxHarbinger$managed())
            ci.cancel();
    }

    /**
     * A managed beam renders with its own yaw and pitch once the tick has written renderPitch.
     */
    @Inject(method = "tick", at = @At(value = "FIELD",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Death_Laser_Beam_Entity;renderPitch:F",
            opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void harbinger$facing(CallbackInfo ci) {
        // Replaces the values the tick just wrote with the entity's own rotation.
        if (!confluxHarbinger$managed())
            return;
        var beam = (Death_Laser_Beam_Entity) (Object) this;
        beam.renderYaw = beam.getYaw();
        beam.renderPitch = beam.getPitch();
    }

    /**
     * Applies the managed facing again right before the end position is calculated.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Death_Laser_Beam_Entity;calculateEndPos()V"))
    private void harbinger$untrackedOwner(CallbackInfo ci) {
        // Runs just before calculateEndPos, so the end point follows the managed yaw and pitch.
        if (!confluxHarbinger$managed())
            return;
        var beam = (Death_Laser_Beam_Entity) (Object) this;
        beam.renderYaw = beam.getYaw();
        beam.renderPitch = beam.getPitch();
    }

    // -- Terrain --------------------------------------------------------------------------------

    /**
     * A managed beam destroys no blocks.
     */
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;destroyBlock(Lnet/minecraft/core/BlockPos;Z)Z",
            remap = true))
    private boolean harbinger$glass(Level world, BlockPos pos, boolean drops, Operation<Boolean> original) {
        // Short-circuits, so for a managed beam the original call is skipped and the tick sees
        // false.
        return !confluxHarbinger$managed() && original.call(world, pos, drops);
    }

    /**
     * Managed plus a fire block plus the config on places the block. A managed beam placing any
     * other state gets false. An unmanaged beam behaves as before.
     */
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z",
            remap = true))
    private boolean harbinger$blocks(Level world, BlockPos pos, BlockState state,
            Operation<Boolean> original) {
        // A managed beam places only fire, and only when the config allows it.
        return (!confluxHarbinger$managed()
                || CataclysmConfig.harbingerTerrainFire() && state.getBlock() instanceof BaseFireBlock)
                && original.call(world, pos, state);
    }

}
