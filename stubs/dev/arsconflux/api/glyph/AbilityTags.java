// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import net.minecraft.resources.ResourceLocation;

/** Tags describing what a glyph does (hints for AI and UI). */
public final class AbilityTags {
    public static final ResourceLocation ATTACK = tag("attack");
    public static final ResourceLocation AREA = tag("area");
    public static final ResourceLocation ENEMY = tag("enemy");
    public static final ResourceLocation SELF = tag("self");
    public static final ResourceLocation POSITION = tag("position");
    public static final ResourceLocation CONTROL = tag("control");
    public static final ResourceLocation ALLY = tag("ally");
    public static final ResourceLocation MOBILITY = tag("mobility");
    public static final ResourceLocation CHANNELING = tag("channeling");
    public static final ResourceLocation HEALING = tag("healing");
    public static final ResourceLocation DEFENSE = tag("defense");
    public static final ResourceLocation UTILITY = tag("utility");

    private static ResourceLocation tag(String path) {
        return ResourceLocation.fromNamespaceAndPath("arsconflux", path);
    }

    private AbilityTags() {}
}
