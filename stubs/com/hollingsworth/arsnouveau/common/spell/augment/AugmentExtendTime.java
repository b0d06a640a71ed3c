// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the Extend Time augment (longer).
package com.hollingsworth.arsnouveau.common.spell.augment;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;

import net.minecraft.resources.ResourceLocation;

public class AugmentExtendTime extends AbstractAugment {
    public static final AugmentExtendTime INSTANCE = new AugmentExtendTime();

    private AugmentExtendTime() {
        super(ResourceLocation.fromNamespaceAndPath("ars_nouveau", "glyph_extend_time"), "Extend Time");
    }

    @Override
    public int getDefaultManaCost() {
        return 10;
    }
}
