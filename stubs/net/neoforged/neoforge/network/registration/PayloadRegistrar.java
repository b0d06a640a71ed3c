// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.network.registration): records payload types with their codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    // Server-to-client payloads by type id, shared by every registrar (one network in the process).
    private static final Map<ResourceLocation, Registration<?>> CLIENTBOUND = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (CLIENTBOUND.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        // The version is only stored with the registration and never compared between sides, while
        // NeoForge checks it when a connection is negotiated.
        CLIENTBOUND.put(type.id(), new Registration<>(type, codec, handler, version));
        return this;
    }

    /** The client-side registration for a payload type id, or null. */
    public static Registration<?> clientbound(ResourceLocation id) {
        return CLIENTBOUND.get(id);
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
