// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import net.minecraft.world.item.ItemStack;

/** What to draw for a glyph: an item stack. */
public record GlyphIcon(ItemStack stack) {
    public static GlyphIcon item(ItemStack stack) {
        return new GlyphIcon(stack);
    }
}
