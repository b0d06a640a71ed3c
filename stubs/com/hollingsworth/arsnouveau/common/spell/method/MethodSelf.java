// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the self form: resolves the spell on the caster.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class MethodSelf extends AbstractCastMethod {
    public static final MethodSelf INSTANCE = new MethodSelf();

    private MethodSelf() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_self"), "Self");
    }

    /** The target is ignored: the spell always lands on the caster. */
    @Override
    public boolean onCast(ItemStack stack, LivingEntity caster, Level level, HitResult target, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (caster == null) return false;
        resolver.onResolveEffect(level, new EntityHitResult(caster));
        return true;
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
