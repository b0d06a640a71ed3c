/*
 * Lets a spawned entity carry, read and replace its CastContext.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;

public interface ScyllaPayload {
    CastContext confluxScylla$cast();
    void confluxScylla$cast(CastContext cast);
}
