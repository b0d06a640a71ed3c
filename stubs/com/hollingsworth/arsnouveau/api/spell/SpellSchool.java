// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a school of magic and the spell parts it holds.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;

public class SpellSchool {
    private final String id;
    private final List<AbstractSpellPart> spellParts = new ArrayList<>();
    private final List<SpellSchool> subSchools = new ArrayList<>();

    public SpellSchool(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    public List<AbstractSpellPart> getSpellParts() { return spellParts; }

    public List<SpellSchool> getSubSchools() { return subSchools; }

    public SpellSchool withSubSchool(SpellSchool school) {
        subSchools.add(school);
        return this;
    }

    public void addSpellPart(AbstractSpellPart part) {
        if (!spellParts.contains(part)) spellParts.add(part);
    }

    @Override public String toString() { return id; }
}
