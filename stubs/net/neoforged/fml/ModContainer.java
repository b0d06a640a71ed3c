// Stand-in for NeoForge 21.1 / FML (net.neoforged.fml): the loader's handle on one mod (id, mod bus, configs).
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    /** The mod's own bus. */
    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        registerConfig(type, spec, ModConfig.defaultFileName(this, type));
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, this, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /**
     * Loads every registered config whose file exists in the folder; a missing file leaves its
     * spec unloaded, so its values keep their defaults. Returns the configs that were loaded.
     */
    public List<ModConfig> loadConfigs(Path folder) {
        List<ModConfig> loaded = new ArrayList<>();
        for (ModConfig config : configs) {
            Path file = folder.resolve(config.getFileName());
            // A missing file is skipped and never written, unlike NeoForge, which creates the file
            // with its default values.
            if (!Files.isRegularFile(file)) continue;
            try {
                config.getSpec().load(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            loaded.add(config);
        }
        return loaded;
    }
}
