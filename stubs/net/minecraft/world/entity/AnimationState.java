// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity;

/** Whether a named animation is playing, and the tick it started at. */
public class AnimationState {
    private long startTick = Long.MAX_VALUE;

    public void start(int tickCount) { startTick = tickCount; }

    public void stop() { startTick = Long.MAX_VALUE; }

    public boolean isStarted() { return startTick != Long.MAX_VALUE; }
}
