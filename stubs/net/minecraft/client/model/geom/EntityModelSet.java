// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.model.geom;

/** The baked entity model layers; the mod only passes it along. */
public class EntityModelSet {
}
