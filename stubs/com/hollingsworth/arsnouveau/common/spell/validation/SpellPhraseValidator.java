// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): splits a recipe into phrases: an action and the augments after it.
package com.hollingsworth.arsnouveau.common.spell.validation;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.ArrayList;
import java.util.List;

public final class SpellPhraseValidator {
    /** Each non-augment part starts a phrase; leading augments form a phrase with a null action. */
    public static List<SpellPhrase> splitSpellIntoPhrases(List<AbstractSpellPart> recipe) {
        List<SpellPhrase> phrases = new ArrayList<>();
        SpellPhrase current = null;
        for (int i = 0; i < recipe.size(); i++) {
            AbstractSpellPart part = recipe.get(i);
            if (part instanceof AbstractAugment augment) {
                if (current == null) {
                    current = new SpellPhrase(null, i);
                    phrases.add(current);
                }
                current.augments.add(augment);
            } else {
                current = new SpellPhrase(part, i);
                phrases.add(current);
            }
        }
        return phrases;
    }

    public static final class SpellPhrase {
        private final AbstractSpellPart action;
        private final int firstPosition;
        private final List<AbstractAugment> augments = new ArrayList<>();

        SpellPhrase(AbstractSpellPart action, int firstPosition) {
            this.action = action;
            this.firstPosition = firstPosition;
        }

        /** The phrase's leading part, or null for augments with nothing before them. */
        public AbstractSpellPart getAction() { return action; }

        public List<AbstractAugment> getAugments() { return augments; }

        /** Recipe index of the phrase's first part. */
        public int getFirstPosition() { return firstPosition; }
    }

    private SpellPhraseValidator() {}
}
