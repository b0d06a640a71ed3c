// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the projectile form: launches an EntityProjectileSpell carrying the spell.
package com.hollingsworth.arsnouveau.common.spell.method;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractCastMethod;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MethodProjectile extends AbstractCastMethod {
    public static final MethodProjectile INSTANCE = new MethodProjectile();

    private MethodProjectile() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_projectile"), "Projectile");
    }

    /**
     * Launches from the caster's eyes along its look, faster per Accelerate, passing through one more
     * entity per Pierce; the target is ignored. Went off if the level took the projectile.
     */
    @Override
    public boolean onCast(ItemStack stack, LivingEntity caster, Level level, HitResult target, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (caster == null) return false;
        EntityProjectileSpell projectile = new EntityProjectileSpell(level, resolver);
        projectile.setOwner(caster);
        projectile.setPos(caster.getX(), caster.getEyeY() - 0.1, caster.getZ());
        projectile.pierceLeft = stats.getBuffCount(AugmentPierce.INSTANCE);
        Vec3 look = caster.getLookAngle();
        projectile.shoot(look.x, look.y, look.z, (float) Math.max(0.1, 1.0 + stats.getAccMultiplier() / 0.75), 0.0F);
        return level.addFreshEntity(projectile);
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        // Only Accelerate and Pierce are accepted here, unlike Ars Nouveau's projectile form,
        // which also takes Split, Decelerate and Sensitive; onCast above likewise always launches
        // a single projectile.
        return Set.of(AugmentAccelerate.INSTANCE, AugmentPierce.INSTANCE);
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
