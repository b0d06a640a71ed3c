/*
 * Catches every entity an aptrgangr adds during aiStep. For a SpellAptrgangr frame it reroutes the
 * add to AptrgangrCasting, passing the real add along as a callback; any other aptrgangr adds as
 * before.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Draugar.Aptrgangr_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.AptrgangrCasting;
import dev.dalvaza.casting.SpellAptrgangr;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * remap = false keeps the boss mod's names as written. The injector's own remap = true maps the
 * vanilla Level target.
 */
@Mixin(value = Aptrgangr_Entity.class, remap = false)
public abstract class AptrgangrAdapterMixin
{
    /**
     * Only aptrgangrs that are SpellAptrgangr frames hand their smash's blade to
     * AptrgangrCasting.child, whose result stands in as the add result; native aptrgangrs add it
     * unchanged.
     */
    @WrapOperation(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean aptrgangr$child(final Level world, final Entity child, final Operation<Boolean> original)
    {
        // The supplier puts off the real add, so it happens only if and when
        // AptrgangrCasting.child calls it. The cast to Object lets the mixin test itself against
        // SpellAptrgangr.
        return (Object) this instanceof SpellAptrgangr frame
                ? AptrgangrCasting.child(frame, child, () -> original.call(world, child))
                : original.call(world, child);
    }
}
