// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

/** A payload entity standing in for an Ars carrier. */
public interface CarrierProxy {
    /** The carrier this payload stands in for, or null. */
    default EntityProjectileSpell confluxTrajectory() {
        return null;
    }
}
