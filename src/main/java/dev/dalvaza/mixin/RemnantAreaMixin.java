/*
 * Stops saving any sandstorm or stele entity for which NativeDamageContexts holds a context, while
 * entities without one keep the inherited save rule.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ancient_Desert_Stele_Entity;

import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

/// Keeps spell-owned remnant sandstorm and stele carriers out of world saves.
@Mixin(value = {Sandstorm_Entity.class, Ancient_Desert_Stele_Entity.class}, remap = false)
public abstract class RemnantAreaMixin extends Entity
{
    protected RemnantAreaMixin(final EntityType<?> type, final Level world)
    {
        super(type, world);
    }

    @Override
    public boolean shouldBeSaved()
    {
        // Short-circuits, so super.shouldBeSaved is consulted only when no context is recorded.
        return NativeDamageContexts.context(this) == null && super.shouldBeSaved();
    }
}
