// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;

/** Holds the server levels and counts server ticks; the host drives tickServer. */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    /** Adds the level once (a ServerLevel adds itself when made). */
    public void addLevel(ServerLevel level) { if (!levels.contains(level)) levels.add(level); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    /**
     * The first level added, whatever its dimension, unlike Minecraft, which looks up the
     * overworld key.
     */
    public ServerLevel overworld() { return levels.isEmpty() ? null : levels.get(0); }
    public int getTickCount() { return tickCount; }

    /** One server tick: counts it, then ticks every level. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels) level.tick();
    }
}
