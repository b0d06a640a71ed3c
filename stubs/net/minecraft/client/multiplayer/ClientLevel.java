// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The client's copy of a level. Entities arrive through addEntity (the game's packet listener
 * calls it; here the host does); particles go to the client's particle engine.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (var entity : entities.values()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    /** Adds (or replaces) the entity under its id. */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        var entity = entities.remove(id);
        if (entity != null && !entity.isRemoved()) entity.setRemoved(reason);
    }

    /** The entities to draw: every one in the level. */
    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    public int getEntityCount() { return entities.size(); }

    public void setGameTime(long time) { gameTime = time; }

    /** One client tick of time. */
    public void tick() { gameTime++; }

    /** Ticks every entity once and drops the removed ones. */
    public void tickEntities() {
        for (var entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(this, particle, x, y, z, dx, dy, dz);
    }

    @Override public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z,
            double dx, double dy, double dz) {
        // The force flag is ignored, and every particle goes straight to the engine. In the game,
        // particles pass through the level renderer, which can drop them for distance or the
        // particle setting unless forced.
        addParticle(particle, x, y, z, dx, dy, dz);
    }
}
