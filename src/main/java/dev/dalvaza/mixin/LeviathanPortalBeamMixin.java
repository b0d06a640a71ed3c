/*
 * Gives the portal abyss blast the same synced managed flag as the plain abyss blast, exposed
 * through LeviathanBeam, but without the executor, advance or pose hooks. A managed portal beam is
 * left out of saving and its tick skips destroyBlock. LeviathanLoadedRayMixin reads the same flag
 * to shorten its block ray.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Portal_Abyss_Blast_Entity.class, remap = false)
public abstract class LeviathanPortalBeamMixin extends Entity implements LeviathanBeam {
    /**
     * The slot is allocated in this class's own data id sequence. It gets its false default in
     * leviathan$define, and get or set before that define would fail.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> leviathan$MANAGED =
        SynchedEntityData.defineId(Portal_Abyss_Blast_Entity.class, EntityDataSerializers.BOOLEAN);

    protected LeviathanPortalBeamMixin(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void leviathan$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(leviathan$MANAGED, false);
    }

    @Override
    public boolean confluxLeviathan$managed() { return entityData.get(leviathan$MANAGED); }
    @Override
    public void confluxLeviathan$managed(boolean value) { entityData.set(leviathan$MANAGED, value); }

    /**
     * A managed portal beam is never written out with its chunk. An unmanaged one follows the
     * usual rule.
     */
    @Override
    public boolean shouldBeSaved() { return !confluxLeviathan$managed() && super.shouldBeSaved(); }

    // Managed beams leave the terrain alone.
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/world/level/Level;destroyBlock(Lnet/minecraft/core/BlockPos;Z)Z",
        remap = true))
    private boolean leviathan$terrain(Level level, BlockPos pos, boolean drop, Operation<Boolean> original) {
        // For a managed beam the && short-circuits, so destroyBlock is not called and tick sees
        // false for every block it tries to break.
        return !confluxLeviathan$managed() && original.call(level, pos, drop);
    }
}
