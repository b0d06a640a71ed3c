// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.core;

public interface HolderLookup {
    /** Access to registries while saving and loading; nothing is looked up through it here. */
    interface Provider {
    }
}
