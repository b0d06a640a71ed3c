// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the items the mod names.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.items.Tidal_Claws;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cataclysm");

    /**
     * Each of these is registered as a plain Item with default properties, so in this stub it has
     * no attack, use or special ability. In the mod these are weapons with their own item classes
     * and behaviour.
     */
    public static final DeferredItem<Item> BULWARK_OF_THE_FLAME = ITEMS.registerSimpleItem("bulwark_of_the_flame", new Item.Properties());
    public static final DeferredItem<Item> CERAUNUS = ITEMS.registerSimpleItem("ceraunus", new Item.Properties());
    public static final DeferredItem<Item> CURSED_BOW = ITEMS.registerSimpleItem("cursed_bow", new Item.Properties());
    public static final DeferredItem<Item> GAUNTLET_OF_GUARD = ITEMS.registerSimpleItem("gauntlet_of_guard", new Item.Properties());
    public static final DeferredItem<Item> INFERNAL_FORGE = ITEMS.registerSimpleItem("infernal_forge", new Item.Properties());
    public static final DeferredItem<Item> LASER_GATLING = ITEMS.registerSimpleItem("laser_gatling", new Item.Properties());
    public static final DeferredItem<Item> SOUL_RENDER = ITEMS.registerSimpleItem("soul_render", new Item.Properties());
    public static final DeferredItem<Item> THE_INCINERATOR = ITEMS.registerSimpleItem("the_incinerator", new Item.Properties());
    public static final DeferredItem<Item> VOID_ASSULT_SHOULDER_WEAPON = ITEMS.registerSimpleItem("void_assult_shoulder_weapon", new Item.Properties());
    public static final DeferredItem<Item> WITHER_ASSULT_SHOULDER_WEAPON = ITEMS.registerSimpleItem("wither_assult_shoulder_weapon", new Item.Properties());
    public static final DeferredItem<Item> WRATH_OF_THE_DESERT = ITEMS.registerSimpleItem("wrath_of_the_desert", new Item.Properties());
    public static final DeferredItem<Item> TIDAL_CLAWS = ITEMS.register("tidal_claws", () -> new Tidal_Claws(new Item.Properties()));

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private ModItems() {
    }
}
