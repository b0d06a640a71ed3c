// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a glyph: registry name, compatible augments and their descriptions, schools, cost, tier.
package com.hollingsworth.arsnouveau.api.spell;

import com.hollingsworth.arsnouveau.common.items.Glyph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractSpellPart {
    private final ResourceLocation registryName;
    public final String name;
    /** Augments that may follow this part (spell validation checks them); starts from getCompatibleAugments(). */
    public final Set<AbstractAugment> compatibleAugments = new LinkedHashSet<>();
    /** Text per augment; starts from addAugmentDescriptions(..). */
    public final Map<AbstractAugment, Component> augmentDescriptions = new LinkedHashMap<>();
    public final List<SpellSchool> spellSchools = new ArrayList<>();
    private boolean enabled = true;
    private Glyph glyph;

    protected AbstractSpellPart(ResourceLocation registryName, String name) {
        this.registryName = registryName;
        this.name = name;
        compatibleAugments.addAll(getCompatibleAugments());
        Map<AbstractAugment, String> texts = new LinkedHashMap<>();
        addAugmentDescriptions(texts);
        texts.forEach((augment, text) -> augmentDescriptions.put(augment, Component.literal(text)));
    }

    public ResourceLocation getRegistryName() { return registryName; }

    /** The augments this part accepts by default. */
    protected Set<AbstractAugment> getCompatibleAugments() { return Set.of(); }

    public void addAugmentDescriptions(Map<AbstractAugment, String> descriptions) {}

    public abstract int getDefaultManaCost();

    /** Mana this part adds to a spell's cost. */
    public int getCastingCost() { return getDefaultManaCost(); }

    public SpellTier defaultTier() { return SpellTier.ONE; }

    public String getBookDescription() { return ""; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /** The glyph item of this part, made on first use. */
    public Glyph getGlyph() {
        if (glyph == null) glyph = new Glyph(this);
        return glyph;
    }

    @Override public String toString() { return String.valueOf(registryName); }
}
