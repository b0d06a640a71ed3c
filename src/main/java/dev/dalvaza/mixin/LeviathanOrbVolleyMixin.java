/*
 * Wraps every entity add in the Leviathan's aiStep and passes it to LeviathanVolleys.spawn, with
 * the native add as a callback. Whatever spawn reports is returned as the add result.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanVolleys;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// The orbs the Leviathan releases in aiStep go through LeviathanVolleys, which captures them
// while an Abyss Orb Array cast runs its frame; otherwise they spawn as before.
@Mixin(value = The_Leviathan_Entity.class, remap = false)
public abstract class LeviathanOrbVolleyMixin {
    @WrapOperation(method = "aiStep",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean leviathan$orb(Level world, Entity child, Operation<Boolean> original) {
        // The blast goal's beams go through this same spawn, so a change to LeviathanVolleys.spawn
        // affects both orbs and beams.
        return LeviathanVolleys.spawn(world, child, () -> original.call(world, child));
    }
}
