// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a form: the first part of a spell, which decides where its effects resolve.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractCastMethod extends AbstractSpellPart {
    protected AbstractCastMethod(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /**
     * Casts the spell of the resolver. target is what the caster touches or points at (null for none).
     * Returns whether the cast went off.
     */
    public abstract boolean onCast(ItemStack stack, LivingEntity caster, Level level, HitResult target, SpellStats stats,
            SpellContext context, SpellResolver resolver);
}
