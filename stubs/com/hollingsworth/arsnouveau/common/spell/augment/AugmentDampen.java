// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Dampen augment (weaker).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentDampen extends AbstractAugment {
    public static final AugmentDampen INSTANCE = new AugmentDampen();

    private AugmentDampen() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_dampen"), "Dampen");
    }

    @Override
    public int getDefaultManaCost() {
        return 5;
    }
}
