// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value, Tag.TAG_BYTE); }

    /**
     * Allocates a new tag on every call; the game returns cached instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
}
