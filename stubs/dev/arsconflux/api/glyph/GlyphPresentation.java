// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Display order keys per glyph namespace. */
public final class GlyphPresentation {
    private static final Map<String, Function<AbstractSpellPart, String>> ORDER = new HashMap<>();

    public static void register(String namespace, Function<AbstractSpellPart, String> orderKey) {
        ORDER.put(namespace, orderKey);
    }

    /** The part's sort key: its namespace's key function, else its registry name. */
    public static String orderKey(AbstractSpellPart part) {
        var key = ORDER.get(part.getRegistryName().getNamespace());
        String k = key == null ? null : key.apply(part);
        return k == null ? part.getRegistryName().toString() : k;
    }

    public static final Comparator<AbstractSpellPart> ORDERING = Comparator.comparing(GlyphPresentation::orderKey);

    private GlyphPresentation() {}
}
