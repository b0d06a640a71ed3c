// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Decides whether a native hit lets the deferred spell continue. */
public final class ImpactTriggers {
    public enum Policy {
        /** Continue on a block hit, or on an entity hit only when that entity took damage. */
        ENTITY_DAMAGE,
        /** Continue whenever the native hit ran. */
        ACTIVATION
    }

    private static final Deque<Set<Entity>> DAMAGED = new ArrayDeque<>();

    /** Runs the native hit and answers whether the spell continues at hit. */
    public static boolean resolve(HitResult hit, Policy policy, Runnable nativeHit) {
        Entity struck = hit instanceof EntityHitResult e ? e.getEntity() : null;
        float before = struck instanceof LivingEntity l ? l.getHealth() : 0;
        Set<Entity> damaged = Collections.newSetFromMap(new IdentityHashMap<>());
        DAMAGED.push(damaged);
        try {
            if (nativeHit != null) nativeHit.run();
        } finally {
            DAMAGED.pop();
        }
        if (policy == Policy.ACTIVATION || struck == null) return true;
        return damaged.contains(struck) || (struck instanceof LivingEntity l && l.getHealth() < before);
    }

    /** Called when damage landed on entity (through NativeSpellDamage.hurt). */
    public static void recordDamage(Entity entity) {
        for (Set<Entity> open : DAMAGED) open.add(entity);
    }

    private ImpactTriggers() {}
}
