// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/** An item kind. */
public class Item implements ItemLike {
    /**
     * Properties are ignored here, unlike in the game.
     */
    public Item(Properties properties) {}

    @Override public Item asItem() { return this; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /** The settings of an item kind (none are modelled). */
    public static class Properties {}
}
