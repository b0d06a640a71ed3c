// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

import net.minecraft.world.entity.LivingEntity;

/** Something a session holds exclusively; equal claims conflict (see ExecutionSessions.startReplacing). */
public record ExecutionClaim(String kind, LivingEntity actor) {
    /** The session drives this actor. */
    public static ExecutionClaim action(LivingEntity actor) {
        return new ExecutionClaim("action", actor);
    }
}
