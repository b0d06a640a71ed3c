// Stand-in for Ars Nouveau (com.hollingsworth.arsnouveau): the item that stands for a spell part.
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import net.minecraft.world.item.Item;

public class Glyph extends Item {
    public final AbstractSpellPart spellPart;

    public Glyph(AbstractSpellPart spellPart) {
        super(new Item.Properties());
        this.spellPart = spellPart;
    }
}
