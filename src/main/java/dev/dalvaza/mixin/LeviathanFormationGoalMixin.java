/*
 * Patches two inner goal classes of the Leviathan boss, which are named by string with remapping
 * off. Two head injections cancel a mine or portal spawn call when LeviathanFormations.loaded
 * rejects its position. A wrapper then hands each addFreshEntity inside those methods to
 * LeviathanFormations.spawn, along with a callback that performs the original add. Every injector
 * has require = 0, so a missing target method does not fail the mixin.
 */
package dev.dalvaza.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanFormations;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The Leviathan's mine and portal goals skip spawns at unloaded positions and route every spawn
// through LeviathanFormations.
@Mixin(targets = {
        "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity$LeviathanMineAttackGoal",
        "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity$LeviathanAbyssBlastPortalAttackGoal"
}, remap = false)
public abstract class LeviathanFormationGoalMixin {

    // The check receives the same coordinates the mine spawn was called with, before any entity is
    // built.
    @Inject(method = "spawnMines", at = @At("HEAD"), cancellable = true, require = 0)
    private void leviathan$mineLoaded(double x, double y, double z, float rotation, int delay, CallbackInfo ci) {
        if (!LeviathanFormations.loaded(x, y, z)) ci.cancel();
    }

    @Inject(method = "spawnUnderPortal", at = @At("HEAD"), cancellable = true, require = 0)
    private void leviathan$portalLoaded(double x, double z, double min, double max, float rotation, int delay, CallbackInfo ci) {
        // The portal check passes max as the height, so the loaded test is made at the top of the
        // portal's vertical range rather than at min.
        if (!LeviathanFormations.loaded(x, max, z)) ci.cancel();
    }

    @WrapOperation(method = { "spawnMines", "spawnUnderPortal" },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true), require = 0)
    private boolean leviathan$spawn(Level level, Entity entity, Operation<Boolean> original) {
        // The original add runs only if LeviathanFormations.spawn calls the supplier, and the goal
        // sees whatever boolean spawn returns.
        return LeviathanFormations.spawn(level, entity, () -> original.call(level, entity));
    }
}
