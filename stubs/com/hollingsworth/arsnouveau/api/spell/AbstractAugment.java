// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): an augment: a part that modifies the part before it.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractAugment extends AbstractSpellPart {
    protected AbstractAugment(ResourceLocation registryName, String name) {
        super(registryName, name);
    }
}
