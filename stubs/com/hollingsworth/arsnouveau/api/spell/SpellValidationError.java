// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): a problem found in a spell recipe.
package com.hollingsworth.arsnouveau.api.spell;

import net.minecraft.network.chat.MutableComponent;

public interface SpellValidationError {
    int getPosition();

    AbstractSpellPart getSpellPart();

    MutableComponent makeTextComponentExisting();

    MutableComponent makeTextComponentAdding();
}
