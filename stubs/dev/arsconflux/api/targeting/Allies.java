// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.targeting;

import net.minecraft.world.entity.Entity;

/** Who counts as a friend of whom. */
public final class Allies {
    // Spell bodies answer isAlliedTo through Allies again; the depth guard stops loops between them.
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** Same entity, or allied either way (teams, owners). Null never is an ally. */
    public static boolean areAllies(Entity a, Entity b) {
        if (a == null || b == null) return false;
        if (a == b) return true;
        int[] depth = DEPTH.get();
        if (depth[0] > 8) return false;
        depth[0]++;
        try {
            return a.isAlliedTo(b) || b.isAlliedTo(a);
        } finally {
            depth[0]--;
        }
    }

    private Allies() {}
}
