// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Duration Down augment (shorter).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentDurationDown extends AbstractAugment {
    public static final AugmentDurationDown INSTANCE = new AugmentDurationDown();

    private AugmentDurationDown() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_duration_down"), "Duration Down");
    }

    @Override
    public int getDefaultManaCost() {
        return 0;
    }
}
