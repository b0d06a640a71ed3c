// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client.extensions.common): client-side behaviour attached to an item.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions registered for the item through RegisterClientExtensionsEvent, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return RegisterClientExtensionsEvent.ITEMS.getOrDefault(item, DEFAULT);
    }

    /** The renderer of items drawn by code; by default the vanilla one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // This builds a new renderer on every call, unlike NeoForge, which hands back the item
        // renderer's shared one.
        Minecraft client = Minecraft.getInstance();
        return new BlockEntityWithoutLevelRenderer(client.getBlockEntityRenderDispatcher(), client.getEntityModels());
    }
}
