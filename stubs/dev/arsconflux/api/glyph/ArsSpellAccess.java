// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.projectile.CarrierRelay;

/** Reads Ars internals the mod needs. */
public final class ArsSpellAccess {
    /** The resolver of the carrier's spell (the original one when the carrier was taken over). */
    public static SpellResolver resolver(EntityProjectileSpell carrier) {
        return carrier.spellResolver instanceof CarrierRelay relay ? relay.original() : carrier.spellResolver;
    }

    /** The spell's recipe parts, in order. */
    public static Iterable<AbstractSpellPart> parts(Spell spell) {
        return spell.recipe();
    }

    private ArsSpellAccess() {}
}
