// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.resource.ResourceCharge;

import java.util.List;

/**
 * An augment placed after a carrier form that swaps the carrier's flight for its own payload. When the
 * carrier launches, the first form of its phrase gets replace; true means the form took the spell over.
 */
public interface ProjectileForm {
    boolean replace(EntityProjectileSpell carrier, CarrierProfile profile);

    /** The price of the payload for this cast, or null when it has none. */
    default ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) {
        return null;
    }
}
