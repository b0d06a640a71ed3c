// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private IntTag(int value) { super(value, Tag.TAG_INT); }

    /**
     * Allocates a new tag on every call; the game caches small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }
}
