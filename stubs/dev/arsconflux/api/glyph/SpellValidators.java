// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellValidation;
import com.hollingsworth.arsnouveau.api.spell.SpellValidationError;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/** Adds validators to Ars spell validation. */
public final class SpellValidators {
    public static void register(ResourceLocation id, Function<List<AbstractSpellPart>, List<SpellValidationError>> validator) {
        SpellValidation.register(id, validator);
    }

    private SpellValidators() {}
}
