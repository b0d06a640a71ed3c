// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value, Tag.TAG_DOUBLE); }

    /**
     * Allocates a new tag on every call; the game reuses one tag for zero.
     */
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
}
