// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.context;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import net.minecraft.world.phys.Vec3;

/** Geometry of a carrier's trigger. */
public final class TriggerGeometry {
    /** The carrier's normalized travel direction; its look direction when it is not moving. */
    public static Vec3 direction(EntityProjectileSpell carrier) {
        Vec3 motion = carrier.getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-8) return motion.normalize();
        Vec3 look = carrier.getLookAngle();
        return look.lengthSqr() > 1.0E-8 ? look.normalize() : new Vec3(0, 0, 1);
    }

    private TriggerGeometry() {}
}
