// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.context;

import com.google.common.collect.MapMaker;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import java.util.Map;
import java.util.function.Supplier;

/** The cast running now (set while a session activates or continues at a hit) and spell-context bindings. */
public final class CastContexts {
    // Weak keys compare by identity, so each (cloned) SpellContext has its own binding.
    private static final Map<SpellContext, CastContext> BOUND = new MapMaker().weakKeys().makeMap();
    private static final ThreadLocal<CastContext> CURRENT = new ThreadLocal<>();

    /** The running cast, or null outside one. */
    public static CastContext current() {
        return CURRENT.get();
    }

    /** Makes CastContext.of(spellContext, ...) answer from ctx. */
    public static void bind(SpellContext spellContext, CastContext ctx) {
        if (spellContext == null) return;
        if (ctx == null) BOUND.remove(spellContext);
        else BOUND.put(spellContext, ctx);
    }

    public static CastContext bound(SpellContext spellContext) {
        return spellContext == null ? null : BOUND.get(spellContext);
    }

    /** Runs body with ctx as the current cast, restoring the previous one after. */
    public static <R> R call(CastContext ctx, Supplier<R> body) {
        CastContext previous = CURRENT.get();
        CURRENT.set(ctx);
        try {
            return body.get();
        } finally {
            CURRENT.set(previous);
        }
    }

    private CastContexts() {}
}
