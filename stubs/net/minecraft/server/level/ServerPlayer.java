// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(EntityType<? extends ServerPlayer> type, Level level) { super(type, level); }

    /** A player in level, made with the player entity type. */
    @SuppressWarnings("unchecked")
    public ServerPlayer(ServerLevel level) { this((EntityType<? extends ServerPlayer>) (EntityType<?>) EntityType.PLAYER, level); }

    /** The level of this player's client in a single-player game, which receives what is sent to it; null on a dedicated server. */
    public Level clientLevel;

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
