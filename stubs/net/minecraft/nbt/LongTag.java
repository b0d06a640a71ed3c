// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long value) { super(value, Tag.TAG_LONG); }

    /**
     * Allocates a new tag on every call; the game caches small values.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
}
