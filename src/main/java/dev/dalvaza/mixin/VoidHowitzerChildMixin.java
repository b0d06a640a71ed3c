/*
 * Wraps the entity add in onHit of the void howitzer and the void scatter arrow. The parent, the
 * child and the native add are sent to VoidPayloads.child, and its result is returned.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.VoidPayloads;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * One wrapper serves both projectile classes, so the parent passed on may be either kind.
 */
@Mixin(value = {Void_Howitzer_Entity.class, Void_Scatter_Arrow_Entity.class}, remap = false)
public abstract class VoidHowitzerChildMixin
{
    /**
     * The runes and shards a howitzer or scatter arrow adds on impact go through VoidPayloads.child,
     * which manages them when the parent was cast by a spell and otherwise adds them natively.
     */
    @WrapOperation(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean voidHowitzer$child(final Level world, final Entity child, final Operation<Boolean> original)
    {
        // The parent is this projectile, so VoidPayloads.child can check its cast state. The add
        // runs only if and when child calls the supplier.
        return VoidPayloads.child((Entity) (Object) this, child, () -> original.call(world, child));
    }
}
