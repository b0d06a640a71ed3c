// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Accelerate augment (faster projectiles).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentAccelerate extends AbstractAugment {
    public static final AugmentAccelerate INSTANCE = new AugmentAccelerate();

    private AugmentAccelerate() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_accelerate"), "Accelerate");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
