// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): an effect glyph, resolved on a hit.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class AbstractEffect extends AbstractSpellPart {
    protected AbstractEffect(ResourceLocation registryName, String name) {
        super(registryName, name);
    }

    /** Applies the effect to a hit; by default hands entity and block hits to the methods below. */
    public void onResolve(HitResult hit, Level level, LivingEntity shooter, SpellStats stats, SpellContext context,
            SpellResolver resolver) {
        if (hit instanceof EntityHitResult entityHit) {
            onResolveEntity(entityHit, level, shooter, stats, context, resolver);
        } else if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            onResolveBlock(blockHit, level, shooter, stats, context, resolver);
        }
    }

    public void onResolveEntity(EntityHitResult hit, Level level, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {}

    public void onResolveBlock(BlockHitResult hit, Level level, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {}
}
