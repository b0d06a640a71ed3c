/*
 * Registers four plain items with default properties under the cataclysm_nouveau namespace through
 * a DeferredRegister. register must run on the mod event bus before the holders resolve; DalvaZa's
 * creative tab lists all of them.
 */
package dev.dalvaza;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CataclysmItems {
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("cataclysm_nouveau");

    /**
     * registerSimpleItem builds a basic Item from the properties, and get() on the holder works
     * only after registration has run.
     */
    public static final DeferredItem<Item> GUARDIAN_VOID_FRAGMENT =
            ITEMS.registerSimpleItem("guardian_void_fragment", new Item.Properties());
    public static final DeferredItem<Item> IGNITIUM_FRAGMENT =
            ITEMS.registerSimpleItem("ignitium_fragment", new Item.Properties());
    public static final DeferredItem<Item> CURSIUM_FRAGMENT =
            ITEMS.registerSimpleItem("cursium_fragment", new Item.Properties());
    public static final DeferredItem<Item> TIDAL_CLAW_FRAGMENT =
            ITEMS.registerSimpleItem("tidal_claw_fragment", new Item.Properties());

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private CataclysmItems() {
    }
}
