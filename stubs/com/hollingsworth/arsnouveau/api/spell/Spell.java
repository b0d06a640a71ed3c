// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a spell recipe: a form, then effects, each followed by its augments.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Spell {
    private final List<AbstractSpellPart> recipe = new ArrayList<>();
    public String name = "";

    public Spell() {}

    public Spell(List<AbstractSpellPart> parts) {
        recipe.addAll(parts);
    }

    public Spell(AbstractSpellPart... parts) {
        this(List.of(parts));
    }

    public Spell add(AbstractSpellPart part) {
        recipe.add(part);
        return this;
    }

    public Spell add(AbstractSpellPart part, int count) {
        for (int i = 0; i < count; i++) recipe.add(part);
        return this;
    }

    /** The parts in order (read-only view). */
    public List<AbstractSpellPart> recipe() { return Collections.unmodifiableList(recipe); }

    /** The first part when it is a form, else null. */
    public AbstractCastMethod getCastMethod() {
        return !recipe.isEmpty() && recipe.getFirst() instanceof AbstractCastMethod form ? form : null;
    }

    /** The summed casting cost of the parts. */
    public int getCost() {
        return recipe.stream().mapToInt(AbstractSpellPart::getCastingCost).sum();
    }

    @Override
    public Spell clone() {
        Spell copy = new Spell(recipe);
        copy.name = name;
        return copy;
    }

    @Override public String toString() { return recipe.toString(); }
}
