// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer.blockentity;

/** Dispatches block entity renderers; the mod only passes it along. */
public class BlockEntityRenderDispatcher {
}
