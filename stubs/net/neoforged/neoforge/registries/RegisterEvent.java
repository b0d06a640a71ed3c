// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.registries): registration, posted by the host on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * One event covers every registry (the real loader posts one per registry). Listeners register
 * entries into it; the host reads them back per registry with getEntries.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Map<ResourceKey<?>, Map<ResourceLocation, Object>> entries = new LinkedHashMap<>();

    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        Map<ResourceLocation, Object> registry = entries.computeIfAbsent(registryKey, k -> new LinkedHashMap<>());
        if (registry.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + registryKey.location());
        registry.put(name, valueSupplier.get());
    }

    /** The entries of one registry, in registration order. */
    @SuppressWarnings("unchecked")
    public <T> Map<ResourceLocation, T> getEntries(ResourceKey<? extends Registry<T>> registryKey) {
        // getEntries exists only in this stub; NeoForge's event exposes the registry being filled
        // instead.
        return Collections.unmodifiableMap((Map<ResourceLocation, T>) (Map<?, ?>) entries.getOrDefault(registryKey, Map.of()));
    }
}
