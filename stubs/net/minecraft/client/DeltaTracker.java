// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    /** The partial tick (0..1); with runsNormally false a paused game still gives its value here. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A fixed partial tick. */
    class DefaultValue implements DeltaTracker {
        private final float value;

        public DefaultValue(float value) { this.value = value; }

        @Override public float getGameTimeDeltaTicks() { return value; }

        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return value; }

        @Override public float getRealtimeDeltaTicks() { return value; }
    }
}
