// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.resource.ResourceCharge;

import java.util.List;

/** A glyph whose Ars mana cost is 0 and which pays its real price when its action triggers. */
public interface TriggerPaidGlyph {
    /** A fresh quote of the price for this cast. */
    ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments);
}
