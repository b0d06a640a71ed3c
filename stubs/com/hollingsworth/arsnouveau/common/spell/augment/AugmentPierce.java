// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Pierce augment (projectiles pass through entities).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentPierce extends AbstractAugment {
    public static final AugmentPierce INSTANCE = new AugmentPierce();

    private AugmentPierce() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_pierce"), "Pierce");
    }

    @Override
    public int getDefaultManaCost() {
        return 20;
    }
}
