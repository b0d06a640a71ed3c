/*
 * Checks each recipe phrase whose action has a registered carrier profile, and adds one error per
 * phrase that uses a disallowed augment. A phrase whose first ProjectileForm augment is not a
 * Cataclysm glyph is left alone. Without any form, only duration and amplify or dampen augments
 * that the profile did not originally support are flagged. With a Cataclysm form, a wave also
 * accepts duration augments, and anything else outside the profile's augments is flagged.
 */
package dev.dalvaza.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.arsconflux.api.projectile.ProjectileForm;
import dev.dalvaza.Ability;
import dev.dalvaza.glyph.CataclysmProjectileGlyph;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PayloadValidation {
	/** Reports carrier phrases whose augments the chosen payload cannot apply. */
	public static List<SpellValidationError> validate(List<AbstractSpellPart> recipe) {
		var errors = new ArrayList<SpellValidationError>();
		for (SpellPhraseValidator.SpellPhrase phrase : SpellPhraseValidator.splitSpellIntoPhrases(recipe)) {
			CarrierProfile profile = CarrierRegistry.of(phrase.getAction());
			// Actions with no carrier profile are not checked.
			if (profile == null) continue;
			List<AbstractAugment> forms = phrase.getAugments().stream().filter(ProjectileForm.class::isInstance).toList();
			// Only the first form augment decides whether the phrase belongs to this payload.
			if (!forms.isEmpty() && !(forms.getFirst() instanceof CataclysmProjectileGlyph)) continue;
			CataclysmProjectileGlyph own = forms.isEmpty() ? null
				: (CataclysmProjectileGlyph) forms.getFirst();
			boolean invalid = phrase.getAugments().stream().anyMatch(augment -> {
				// Form augments themselves are never counted as invalid modifiers.
				if (augment instanceof ProjectileForm) return false;
				if (own == null) return !profile.originallySupported(augment)
					&& (augment == AugmentExtendTime.INSTANCE || augment == AugmentDurationDown.INSTANCE
						|| augment == AugmentAmplify.INSTANCE || augment == AugmentDampen.INSTANCE);
				if (own.ability == Ability.WAVE && (augment == AugmentExtendTime.INSTANCE
					|| augment == AugmentDurationDown.INSTANCE)) return false;
				return !profile.augments().contains(augment);
			});
			// The error points at the phrase's first position and names its action, not the
			// offending augment.
			if (invalid) errors.add(new Error(phrase.getFirstPosition(), phrase.getAction()));
		}
		return errors;
	}

	/**
	 * Reports the same translated message whether the error is shown for an existing spell or one
	 * being added.
	 */
	private record Error(int position, AbstractSpellPart spellPart) implements SpellValidationError {
		@Override public int getPosition() { return position; }
		@Override public AbstractSpellPart getSpellPart() { return spellPart; }
		@Override public MutableComponent makeTextComponentExisting() {
			return Component.translatable("cataclysm_nouveau.validation.modifier");
		}
		@Override public MutableComponent makeTextComponentAdding() { return makeTextComponentExisting(); }
	}

	private PayloadValidation() {}
}
