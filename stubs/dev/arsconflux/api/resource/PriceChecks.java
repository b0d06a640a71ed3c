// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.resource;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.arsconflux.api.glyph.TriggerPaidGlyph;
import dev.arsconflux.api.projectile.ProjectileForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Before a spell goes off, quotes each trigger-paid glyph (firstCharge) and the first projectile form of each phrase
 * (initialCharge) with the augments that follow it, and cancels the cast when the caster cannot pay one of them.
 */
public final class PriceChecks {
    public static void onCast(SpellCastEvent event) {
        if (event.getSpell() == null || event.getContext() == null) return;
        List<AbstractSpellPart> recipe = event.getSpell().recipe();
        boolean formSeen = false;
        for (int i = 0; i < recipe.size(); i++) {
            AbstractSpellPart part = recipe.get(i);
            if (!(part instanceof AbstractAugment)) formSeen = false;
            List<AbstractAugment> after = new ArrayList<>();
            for (int j = i + 1; j < recipe.size() && recipe.get(j) instanceof AbstractAugment a && !(a instanceof ProjectileForm); j++) after.add(a);
            ResourceCharge quote = null;
            if (part instanceof TriggerPaidGlyph glyph) quote = glyph.firstCharge(event.getContext(), after);
            else if (part instanceof ProjectileForm form && !formSeen) {
                formSeen = true;
                quote = form.initialCharge(event.getContext(), after);
            }
            if (quote != null && quote.affordableCount(1) == 0) {
                event.setCanceled(true);
                return;
            }
        }
    }

    private PriceChecks() {}
}
