// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

/** How a session acts; the mod only runs sessions directly. */
public enum ExecutionScope {
    DIRECT
}
