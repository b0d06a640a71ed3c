// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.List;

/** Gates casts of the spells it supports (e.g. on cooldowns). */
public interface ActiveCastProvider {
    boolean supports(Spell spell);

    boolean allowed(ActiveCastRequest request);

    /** Why the cast is refused, or null when allowed. */
    CastRejection rejection(ActiveCastRequest request);

    /** The cast went off; recipes are the spells it cast. */
    void released(ActiveCastRequest request, List<Spell> recipes);
}
