// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level: ticks its entities once per tick and drops the removed ones. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** The entity with this UUID, while it is in the level and not removed. */
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** Advances the clock, ticks every entity present at the start of the tick once (riders through their vehicle), then drops removed ones. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickNonPassenger(e);
        }
        for (Iterator<Entity> it = entities.values().iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) it.remove();
        }
    }

    private void tickNonPassenger(Entity e) {
        e.setOldPosAndRot();
        e.tickCount++;
        e.tick();
        for (Entity rider : new ArrayList<>(e.getPassengers())) {
            if (!rider.isRemoved()) tickNonPassenger(rider);
        }
    }

    /** Particles go to players' clients; this returns how many players would be sent them. */
    /** Sends the particles to each player's client, which spawns count of them spread by dx, dy, dz (one moving by them when count is 0). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (var player : players()) {
            if (!(player instanceof ServerPlayer sp) || sp.clientLevel == null) continue;
            if (count == 0) sp.clientLevel.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            for (int i = 0; i < count; i++) sp.clientLevel.addParticle(particle, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy,
                    z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
        // Counts every player in the level, whatever the distance and even with a null
        // clientLevel, unlike Minecraft, which counts only the players within range that were sent
        // the particles.
        return players().size();
    }

    /**
     * Sends nothing and only checks that the player is in this level, unlike Minecraft, which
     * sends to that player when within range and returns whether it did.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return player.level() == this;
    }
}
