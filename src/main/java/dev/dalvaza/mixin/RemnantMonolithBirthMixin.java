/*
 * Routes every entity that the monolith goal's spike-line spawner adds to the level through
 * RemnantCasting.spawn, including spawns started through RemnantMonolithAccess.
 */
package dev.dalvaza.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.RemnantCasting;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "com.github.L_Ender.cataclysm.entity.InternalAnimationMonster."
        + "IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity$RemnantMonolithAttackGoal",
        remap = false)
public abstract class RemnantMonolithBirthMixin
{
    @WrapOperation(method = "spawnSpikeLine", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean remnant$birth(final Level world, final Entity child, final Operation<Boolean> original)
    {
        // The native addFreshEntity call is passed as a callback, so the child enters the world
        // only if RemnantCasting.spawn runs it, and spawn's result replaces the native boolean.
        return RemnantCasting.spawn(child, () -> original.call(world, child));
    }
}
