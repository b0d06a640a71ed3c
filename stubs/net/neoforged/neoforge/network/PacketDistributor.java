// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.network): sends payloads from the server to players.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Client and server share the process, so sending encodes the payload with its registered
 * StreamCodec, decodes a copy and hands it at once to the client handler registered for its type,
 * with a context whose player is the receiving player. Every delivery is logged (delivered()).
 */
public final class PacketDistributor {
    private static final List<Delivery> DELIVERED = new ArrayList<>();

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }

    /**
     * Every player in the entity's server level tracks it here (there is no view distance), plus
     * the entity itself when it is a player.
     */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Set<ServerPlayer> targets = new LinkedHashSet<>();
        if (entity instanceof ServerPlayer self) targets.add(self);
        if (entity.level() instanceof ServerLevel level) targets.addAll(level.players());
        for (ServerPlayer player : targets) sendToPlayer(player, payload, payloads);
    }

    /** Players of the level within radius of the point (edge included), except the excluded one (null excludes nobody). */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // NeoForge sends through the player list's broadcast, whose distance test is strict, so a
        // player exactly on the radius gets nothing there but does here.
        for (ServerPlayer player : List.copyOf(level.players()))
            if (player != excluded && player.distanceToSqr(x, y, z) <= radius * radius)
                sendToPlayer(player, payload, payloads);
    }

    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.clientbound(payload.type().id());
        if (registration == null) throw new IllegalStateException("No client handler registered for payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        T copy = registration.codec().decode(buffer);
        if (buffer.readableBytes() != 0)
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        DELIVERED.add(new Delivery(player, copy));
        // The handler runs before this method returns, on the sending thread; under NeoForge the
        // payload crosses the connection and is handled later on the client.
        registration.handler().handle(copy, new Context(player));
    }

    /** The payloads delivered so far (decoded copies), in order. */
    public static List<Delivery> delivered() {
        // The delivery log exists only in this stub; NeoForge's PacketDistributor keeps none.
        return Collections.unmodifiableList(DELIVERED);
    }

    public static void clearDelivered() {
        DELIVERED.clear();
    }

    public record Delivery(ServerPlayer player, CustomPacketPayload payload) {
    }

    /** The receiving side runs on this same thread, so queued work runs at once (a failure propagates). */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private PacketDistributor() {
    }
}
