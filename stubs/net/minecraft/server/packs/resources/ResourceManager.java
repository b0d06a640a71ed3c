// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resources by id. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /**
     * Looks "assets/<namespace>/<path>" up on the class path, as the packs of mods on it would be;
     * the pack id is the class path root (jar or folder) the file came from.
     */
    static ResourceManager classPath(ClassLoader loader) {
        return id -> {
            String name = "assets/" + id.getNamespace() + "/" + id.getPath();
            var url = loader.getResource(name);
            if (url == null) return Optional.empty();
            String path = url.toString();
            return Optional.of(new Resource(path.substring(0, path.length() - name.length()), url));
        };
    }
}
