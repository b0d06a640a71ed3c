/*
 * Wraps every entity add in the Ancient Remnant's aiStep and sends the child to
 * RemnantCasting.spawn, with the native add as a callback.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.RemnantCasting;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * remap = false keeps the boss mod's names unmapped, and the vanilla Level target opts back in
 * with remap = true.
 */
@Mixin(value = Ancient_Remnant_Entity.class, remap = false)
public abstract class RemnantBirthMixin
{
    /**
     * Every entity the remnant's aiStep adds (its sandstorms and earthquakes) goes through
     * RemnantCasting.spawn, which returns the spawn result; with no handler installed the native
     * add runs.
     */
    @WrapOperation(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean remnant$child(final Level world, final Entity child, final Operation<Boolean> original)
    {
        // No check on the remnant is made here. Every remnant goes through RemnantCasting.spawn,
        // and the native add runs only if spawn calls the supplier.
        return RemnantCasting.spawn(child, () -> original.call(world, child));
    }
}
