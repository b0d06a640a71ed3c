// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Amplify augment (stronger).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentAmplify extends AbstractAugment {
    public static final AugmentAmplify INSTANCE = new AugmentAmplify();

    private AugmentAmplify() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_amplify"), "Amplify");
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
