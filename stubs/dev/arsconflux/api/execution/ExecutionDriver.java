// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/** The behaviour of a session: started once, ticked once per server tick, closed exactly once. */
public interface ExecutionDriver<T> {
    /** Returns true when the session is running. */
    boolean start(ExecutionSession<T> session);

    /** Returns true when the session is done (ends it as COMPLETED). */
    boolean tick(ExecutionSession<T> session);

    void close(ExecutionSession<T> session, ExecutionSession.EndReason reason);

    /** True when the caster itself is the acting entity while this session runs. */
    default boolean occupiesCaster() {
        return false;
    }

    default List<ExecutionClaim> claims(ExecutionSession<T> session) {
        return List.of();
    }

    /** The direction the cast arrives from; put into the impact context. */
    default Vec3 incomingDirection() {
        return null;
    }
}
