/*
 * Changes Lava_Bomb_Entity behavior when its synchronized mode marks it as a spell bomb.
 * Explosions from hits go to LavaCasting.explosion, and lava placed by terrain effects is claimed
 * through TemporaryLava. The claim is released if placement fails and again when the bomb is
 * removed. During removal, the fluid lookup returns an empty fluid for unloaded chunks instead of
 * loading them. Mode 0 bombs keep the stock explosion, placement and fluid lookup.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LavaCasting;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.TemporaryLava;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Lava_Bomb_Entity.class, remap = false)
public abstract class LavaBombMixin {
    @WrapOperation(method = { "onHitEntity", "onHitBlock" }, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)Lnet/minecraft/world/level/Explosion;"))
    private Explosion confluxCataclysm$explosion(Level level, Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction,
            Operation<Explosion> operation) {
        Lava_Bomb_Entity bomb = (Lava_Bomb_Entity) (Object) this;
        // Positive modes take the spell explosion with the bomb's position and radius. The source
        // entity and interaction arguments are dropped on that path.
        return ((ManagedProjectile) bomb).confluxCataclysm$mode() > 0
                ? LavaCasting.explosion(bomb, level, x, y, z, radius)
                : operation.call(level, source, x, y, z, radius, interaction);
    }

    /**
     * Wraps every setBlockAndUpdate call in doTerrainEffects.
     */
    @WrapOperation(method = "doTerrainEffects", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean confluxCataclysm$temporarySource(Level level, BlockPos pos, BlockState state, Operation<Boolean> operation) {
        Lava_Bomb_Entity bomb = (Lava_Bomb_Entity) (Object) this;
        if (((ManagedProjectile) bomb).confluxCataclysm$mode() == 0) return operation.call(level, pos, state);
        // A refused claim places nothing and reports false, as if the block change had failed.
        if (!TemporaryLava.claim(bomb, pos)) return false;
        boolean changed = operation.call(level, pos, state);
        // Releases the claim when no block changed, so the bomb does not hold a claim for lava it
        // never placed.
        if (!changed) TemporaryLava.release(bomb);
        return changed;
    }

    /**
     * Runs after every removal, whatever the reason or mode, so a claim made during the bomb's
     * life is released when it goes.
     */
    @Inject(method = "remove", at = @At("RETURN"))
    private void confluxCataclysm$release(Entity.RemovalReason reason, CallbackInfo callback) {
        TemporaryLava.release((Lava_Bomb_Entity) (Object) this);
    }

    // Spell bombs must not load chunks while being removed.
    @WrapOperation(method = "remove", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getFluidState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/material/FluidState;"))
    private FluidState confluxCataclysm$noChunkLoad(Level level, BlockPos pos, Operation<FluidState> operation) {
        // An unloaded position reports an empty fluid to the rest of remove(), so a spell bomb's
        // cleanup sees no lava there.
        if (((ManagedProjectile) this).confluxCataclysm$mode() > 0 && !level.hasChunkAt(pos)) return Fluids.EMPTY.defaultFluidState();
        return operation.call(level, pos);
    }
}
