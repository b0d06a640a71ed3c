/*
 * Helpers that quote mana charges for abilities and scale damage by amplification, treating
 * non-finite input as zero.
 */
package dev.dalvaza.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectHarm;

import dev.arsconflux.api.resource.ArsManaAccount;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;

import java.util.List;

public final class Resources {
	/**
	 * Cost is the configured ability cost plus the Amplify augment count times the amplify cost,
	 * capped at Integer.MAX_VALUE. Cost 50 with two Amplify at 10 each gives 70.
	 */
	public static ResourceCharge quote(SpellContext context, Ability ability, List<AbstractAugment> augments) {
		long extra = augments.stream().filter(a -> a == AugmentAmplify.INSTANCE).count() * CataclysmConfig.amplifyCost();
		return new ResourceCharge(new ArsManaAccount(context.getCaster()), (int) Math.min(Integer.MAX_VALUE, CataclysmConfig.cost(ability) + extra));
	}

	public static float healingBonus(double amplify) {
		return (float) (EffectHarm.INSTANCE.AMP_VALUE.get() * amplify);
	}

	/**
	 * Each amplify level adds base × fraction, clamped to [min, max]; upper is raised to lower if
	 * it is below it. Base 20, fraction 0.25, range 1..4 gives step 4, so amplify 2 gives 28. The
	 * result is never negative.
	 */
	public static float augmentedDamage(double base, double amplify) {
		if (!Double.isFinite(base) || !Double.isFinite(amplify)) return 0F;
		double lower = CataclysmConfig.damageAugmentMin();
		double upper = Math.max(lower, CataclysmConfig.damageAugmentMax());
		double step = Math.min(upper, Math.max(lower, Math.max(0, base) * CataclysmConfig.damageAugmentFraction()));
		return (float) Math.max(0, base + amplify * step);
	}

	public static float amplification(double value) {
		return Double.isFinite(value) ? (float) value : 0F;
	}

	private Resources() {}
}
