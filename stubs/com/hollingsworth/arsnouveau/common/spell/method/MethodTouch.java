// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the touch form: resolves the spell on what the caster touches.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class MethodTouch extends AbstractCastMethod {
    public static final MethodTouch INSTANCE = new MethodTouch();

    private MethodTouch() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_touch"), "Touch");
    }

    /** Without a target there is nothing touched and the cast fails. */
    @Override
    public boolean onCast(ItemStack stack, LivingEntity caster, Level level, HitResult target, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (target == null || target.getType() == HitResult.Type.MISS) return false;
        resolver.onResolveEffect(level, target);
        return true;
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }
}
