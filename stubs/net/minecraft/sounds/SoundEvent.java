// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, known by its id. */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;

    protected SoundEvent(ResourceLocation location, float range) {
        this.location = location;
        this.range = range;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F); }

    /**
     * getRange still scales by volume above 1, unlike Minecraft, where a fixed range ignores
     * volume.
     */
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range); }

    public ResourceLocation getLocation() { return location; }

    /** The distance it is heard at for the given volume. */
    public float getRange(float volume) { return volume > 1.0F ? 16.0F * volume : range; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
