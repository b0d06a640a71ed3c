// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): spell validation: built-in rules plus validators registered by id.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public final class SpellValidation {
    private static final Map<ResourceLocation, Function<List<AbstractSpellPart>, List<SpellValidationError>>> VALIDATORS =
            new LinkedHashMap<>();

    static {
        register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "form"), SpellValidation::formFirst);
        register(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "augments"), SpellValidation::compatibleAugments);
    }

    public static void register(ResourceLocation id, Function<List<AbstractSpellPart>, List<SpellValidationError>> validator) {
        VALIDATORS.put(id, validator);
    }

    /** Every error that every validator finds; empty when the spell may be cast. */
    public static List<SpellValidationError> validate(Spell spell) {
        List<SpellValidationError> errors = new ArrayList<>();
        for (var validator : VALIDATORS.values()) errors.addAll(validator.apply(spell.recipe()));
        return errors;
    }

    /** A spell starts with exactly one form. */
    private static List<SpellValidationError> formFirst(List<AbstractSpellPart> recipe) {
        List<SpellValidationError> errors = new ArrayList<>();
        if (recipe.isEmpty() || !(recipe.getFirst() instanceof AbstractCastMethod)) {
            errors.add(new Error(0, recipe.isEmpty() ? null : recipe.getFirst(), "no_form"));
        }
        for (int i = 1; i < recipe.size(); i++) {
            if (recipe.get(i) instanceof AbstractCastMethod) errors.add(new Error(i, recipe.get(i), "second_form"));
        }
        return errors;
    }

    /** Each augment must be among the compatible augments of the part it follows. */
    private static List<SpellValidationError> compatibleAugments(List<AbstractSpellPart> recipe) {
        List<SpellValidationError> errors = new ArrayList<>();
        for (var phrase : SpellPhraseValidator.splitSpellIntoPhrases(recipe)) {
            int position = phrase.getAction() == null ? phrase.getFirstPosition() : phrase.getFirstPosition() + 1;
            for (AbstractAugment augment : phrase.getAugments()) {
                if (phrase.getAction() == null || !phrase.getAction().compatibleAugments.contains(augment)) {
                    errors.add(new Error(position, augment, "augment"));
                }
                position++;
            }
        }
        return errors;
    }

    private record Error(int position, AbstractSpellPart spellPart, String key) implements SpellValidationError {
        @Override public int getPosition() { return position; }

        @Override public AbstractSpellPart getSpellPart() { return spellPart; }

        @Override public MutableComponent makeTextComponentExisting() {
            return Component.translatable("ars_nouveau.spell.validation." + key);
        }

        @Override public MutableComponent makeTextComponentAdding() { return makeTextComponentExisting(); }
    }

    private SpellValidation() {}
}
