/*
 * Adds to the abyss blast beam a synced managed flag, a synced executor entity id and an unsynced
 * advance flag, all exposed through LeviathanBeam. A managed beam is not saved, and on the server
 * its tick runs only while advance is set. Its owner does not position it, and its render yaw and
 * pitch are overwritten with its own yaw and pitch at two points in tick. Its destroyBlock calls
 * are skipped, so it breaks no blocks. An unmanaged beam goes through every hook unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanBeam;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Abyss_Blast_Entity.class, remap = false)
public abstract class LeviathanLaserMixin extends Entity implements LeviathanBeam {
    /**
     * defineId allocates the next data slot for Abyss_Blast_Entity. Each accessor also needs a
     * default in leviathan$define below, or entityData get and set would fail for it.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> leviathan$MANAGED =
        SynchedEntityData.defineId(Abyss_Blast_Entity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds an entity id. It stays -1 until confluxLeviathan$executor(int) is called.
     */
    @Unique
    private static final EntityDataAccessor<Integer> leviathan$EXECUTOR =
        SynchedEntityData.defineId(Abyss_Blast_Entity.class, EntityDataSerializers.INT);
    /**
     * A plain field, neither synced nor saved. Only leviathan$singleDriver reads it, and only on
     * the server.
     */
    @Unique
    private boolean leviathan$advance;

    protected LeviathanLaserMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(leviathan$MANAGED, false);
        builder.define(leviathan$EXECUTOR, -1);
    }

    @Override
    public boolean confluxLeviathan$managed() { return entityData.get(leviathan$MANAGED); }
    @Override
    public void confluxLeviathan$managed(boolean value) { entityData.set(leviathan$MANAGED, value); }
    @Override
    public void confluxLeviathan$advance(boolean value) { leviathan$advance = value; }
    @Override
    public int confluxLeviathan$executor() { return entityData.get(leviathan$EXECUTOR); }
    @Override
    public void confluxLeviathan$executor(int id) { entityData.set(leviathan$EXECUTOR, id); }

    /**
     * A managed beam is never written out with its chunk. An unmanaged one follows the usual rule.
     */
    @Override
    public boolean shouldBeSaved() { return !confluxLeviathan$managed() && super.shouldBeSaved(); }

    // On the server a managed beam only ticks while its advance flag is set.
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void leviathan$singleDriver(CallbackInfo ci) {
        // Clients and unmanaged beams always tick. A managed server beam ticks only if advance was
        // set true before tick was called.
        if (level().isClientSide || !confluxLeviathan$managed() || leviathan$advance) return;
        ci.cancel();
    }

    @Inject(method = "updateWithHarbinger", at = @At("HEAD"), cancellable = true)
    private void leviathan$pose(CallbackInfo ci) {
        // A managed beam is not positioned by its owner.
        if (confluxLeviathan$managed()) ci.cancel();
    }

    /**
     * Runs right after tick stores renderPitch, replacing both render angles that tick just
     * computed.
     */
    @Inject(method = "tick", at = @At(value = "FIELD",
        target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/The_Leviathan/Abyss_Blast_Entity;renderPitch:F",
        opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void leviathan$renderPose(CallbackInfo ci) {
        leviathan$syncPose();
    }

    /**
     * Also syncs just before calculateEndPos is called, so the render fields already hold the
     * beam's own pose when that method runs.
     */
    @Inject(method = "tick", at = @At(value = "INVOKE",
        target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/The_Leviathan/Abyss_Blast_Entity;calculateEndPos()V"))
    private void leviathan$untrackedOwner(CallbackInfo ci) {
        leviathan$syncPose();
    }

    // A managed beam renders with its own yaw and pitch.
    @Unique
    private void leviathan$syncPose() {
        if (!confluxLeviathan$managed()) return;
        Abyss_Blast_Entity self = (Abyss_Blast_Entity) (Object) this;
        // getYaw and getPitch are the beam's own angles; for a managed beam these stand in for
        // whatever tick or the owner would have set.
        self.renderYaw = self.getYaw();
        self.renderPitch = self.getPitch();
    }

    // Managed beams leave the terrain alone.
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/level/Level;destroyBlock(Lnet/minecraft/core/BlockPos;Z)Z",
        remap = true))
    private boolean leviathan$terrain(Level level, BlockPos pos, boolean drop, Operation<Boolean> original) {
        // For a managed beam the && short-circuits, so destroyBlock is never called and tick sees
        // false.
        return !confluxLeviathan$managed() && original.call(level, pos, drop);
    }
}
