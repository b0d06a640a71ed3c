// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Ability tags declared per glyph. */
public final class GlyphAbilities {
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new LinkedHashMap<>();

    public static void declare(ResourceLocation glyphId, Set<ResourceLocation> tags) {
        TAGS.put(glyphId, Set.copyOf(tags));
    }

    /** The glyph's tags, empty when none were declared. */
    public static Set<ResourceLocation> tags(ResourceLocation glyphId) {
        return TAGS.getOrDefault(glyphId, Set.of());
    }

    public static boolean has(ResourceLocation glyphId, ResourceLocation tag) {
        return tags(glyphId).contains(tag);
    }

    public static Map<ResourceLocation, Set<ResourceLocation>> all() {
        return Map.copyOf(TAGS);
    }

    private GlyphAbilities() {}
}
