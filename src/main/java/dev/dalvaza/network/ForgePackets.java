/*
 * A Forge SimpleChannel for visual packets sent from server to client. Two message types are
 * registered under fixed ids. Helpers send to a single player, to everyone tracking an entity plus
 * the entity itself, or to players inside a sphere. register has to run before any send, so the
 * channel knows the message classes and their codecs.
 */
package dev.dalvaza.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgePackets {
    /**
     * Protocol version "1"; on both client and server, only a remote version string equal to "1"
     * passes the check.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cataclysm_nouveau", "visuals"),
            () -> "1",
            version -> "1".equals(version),
            version -> "1".equals(version));

    private ForgePackets() {
    }

    public static void register() {
        // The numeric ids are what identify a message on the wire, so each class needs a unique
        // id, and both sides must register the same pairs.
        CHANNEL.registerMessage(0, BodyPhantomPayload.class,
                BodyPhantomPayload::encode, BodyPhantomPayload::decode, BodyPhantomPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, IgnisPhantomPayload.class,
                IgnisPhantomPayload::encode, IgnisPhantomPayload::decode, IgnisPhantomPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity actor, Object packet) {
        // Besides the players tracking actor, the packet also goes to actor itself when actor is a
        // player.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> actor), packet);
    }

    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /// Sends to every player within a sphere of the given radius, except one.
    public static void sendToPlayersNear(ServerLevel world, ServerPlayer except, double x, double y, double z,
                                          double radius, Object packet) {
        // Squared distances are compared so that no square root is needed, and the boundary counts
        // as inside; with radius 16 the limit is 256, so a player 15 blocks away (225) receives
        // the packet and one 17 away (289) does not. A null except skips no one.
        for (ServerPlayer player : world.players())
            if (player != except
                    && player.distanceToSqr(x, y, z) <= radius * radius)
                sendToPlayer(player, packet);
    }
}
