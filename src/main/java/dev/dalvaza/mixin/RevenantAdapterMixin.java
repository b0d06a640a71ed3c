/*
 * Intercepts the entities that the revenant's three bone-launch methods add to the level. When the
 * revenant is a SpellRevenant, each child is passed to RevenantCasting.birth together with the
 * native add call; otherwise the native add runs unchanged.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.RevenantCasting;
import dev.dalvaza.casting.SpellRevenant;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Ignited_Revenant_Entity.class, remap = false)
public abstract class RevenantAdapterMixin
{
    @WrapOperation(
            method = {"launchbone1", "launchbone2", "launchbone3"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean revenant$child(
            final Level world,
            final Entity child,
            final Operation<Boolean> original)
    {
        // The native add runs only if birth invokes the callback, and birth's result stands in for
        // addFreshEntity's boolean; a plain revenant keeps the native result.
        return (Object) this instanceof SpellRevenant frame
                ? RevenantCasting.birth(frame, child, () -> original.call(world, child))
                : original.call(world, child);
    }
}
