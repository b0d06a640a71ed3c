// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Icon overrides per glyph namespace (client side). */
public final class GlyphVisuals {
    private static final Map<String, Function<AbstractSpellPart, GlyphIcon>> ICONS = new HashMap<>();

    public static void register(String namespace, Function<AbstractSpellPart, GlyphIcon> icon) {
        ICONS.put(namespace, icon);
    }

    /** The icon override for part, or null for none. */
    public static GlyphIcon icon(AbstractSpellPart part) {
        var icon = ICONS.get(part.getRegistryName().getNamespace());
        return icon == null ? null : icon.apply(part);
    }

    private GlyphVisuals() {}
}
