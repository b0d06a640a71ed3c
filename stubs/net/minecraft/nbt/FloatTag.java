// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private FloatTag(float value) { super(value, Tag.TAG_FLOAT); }

    /**
     * Allocates a new tag on every call; the game reuses one tag for zero.
     */
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
}
