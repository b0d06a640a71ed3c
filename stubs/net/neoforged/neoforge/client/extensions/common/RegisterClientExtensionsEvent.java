// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client.extensions.common): where mods attach client extensions; posted by the host on the mod bus.
package net.neoforged.neoforge.client.extensions.common;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** What is registered is kept for the whole client and read back through IClient*Extensions.of. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    static final Map<Item, IClientItemExtensions> ITEMS = new IdentityHashMap<>();
    static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECTS = new IdentityHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        // Registering an item twice replaces its earlier extensions here, while NeoForge throws on
        // a duplicate registration.
        for (Item item : items) ITEMS.put(item, extensions);
    }

    @SafeVarargs
    public final void registerMobEffect(IClientMobEffectExtensions extensions, Holder<MobEffect>... effects) {
        for (Holder<MobEffect> effect : effects) MOB_EFFECTS.put(effect.value(), extensions);
    }
}
