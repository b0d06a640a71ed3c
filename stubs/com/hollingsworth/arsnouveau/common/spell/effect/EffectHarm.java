// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the harm effect: magic damage to a living entity, more per Amplify.
package com.hollingsworth.arsnouveau.common.spell.effect;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class EffectHarm extends AbstractEffect {
    public static final EffectHarm INSTANCE = new EffectHarm();

    /** Base damage, and the damage each Amplify adds (each Dampen takes away). */
    public final Supplier<Double> DAMAGE = () -> 5.0;
    public final Supplier<Double> AMP_VALUE = () -> 2.5;

    private EffectHarm() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_harm"), "Harm");
    }

    @Override
    public void onResolveEntity(EntityHitResult hit, Level level, LivingEntity shooter, SpellStats stats,
            SpellContext context, SpellResolver resolver) {
        if (!(hit.getEntity() instanceof LivingEntity living)) return;
        float damage = (float) Math.max(0, DAMAGE.get() + AMP_VALUE.get() * stats.getAmpMultiplier());
        living.hurt(shooter == null ? level.damageSources().magic()
                : level.damageSources().indirectMagic(shooter, shooter), damage);
    }

    @Override
    protected Set<AbstractAugment> getCompatibleAugments() {
        // Only Amplify and Dampen are accepted here, unlike Ars Nouveau's Harm, which also takes
        // duration augments such as Extend Time, with which it applies poison; this stub neither
        // accepts them nor applies any effect.
        return Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
    }

    @Override
    public int getDefaultManaCost() {
        return 15;
    }
}
