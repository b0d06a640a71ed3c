/*
 * Carries one Ignis phantom snapshot to clients: the token, the dimension, the actor or an anchor
 * position, the yaw, the boss phase, the animation id and its tick, and a closed flag. The codec
 * writes and reads the fields in one fixed order, and the client handler passes the payload to the
 * Ignis phantom store on the main thread.
 */
package dev.dalvaza.network;

import dev.dalvaza.client.IgnisPhantoms;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record IgnisPhantomPayload(UUID token, ResourceLocation dimension, int actorId, UUID actorUuid,
                                   boolean positionAnchored, Vec3 position, float yaw, int phase, int animation,
                                   int age, boolean closed) implements CustomPacketPayload {
    public static final Type<IgnisPhantomPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cataclysm_nouveau", "ignis_phantom"));
    /**
     * The reads mirror the writes field for field, because constructor arguments evaluate left to
     * right; any field added must go in at the same position on both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, IgnisPhantomPayload> CODEC =
            StreamCodec.of((b, p) -> {
                b.writeUUID(p.token); b.writeResourceLocation(p.dimension); b.writeVarInt(p.actorId);
                b.writeUUID(p.actorUuid); b.writeBoolean(p.positionAnchored); b.writeDouble(p.position.x);
                b.writeDouble(p.position.y); b.writeDouble(p.position.z); b.writeFloat(p.yaw);
                b.writeVarInt(p.phase); b.writeVarInt(p.animation); b.writeVarInt(p.age); b.writeBoolean(p.closed);
            }, b -> new IgnisPhantomPayload(b.readUUID(), b.readResourceLocation(), b.readVarInt(), b.readUUID(),
                    b.readBoolean(), new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readFloat(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean()));

    @Override public Type<IgnisPhantomPayload> type() { return TYPE; }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Work is queued only in a physical client, so a dedicated server never reaches the client
        // store.
        event.registrar("3").playToClient(TYPE, CODEC, (p, c) -> {
            if (FMLEnvironment.dist == Dist.CLIENT) c.enqueueWork(() -> IgnisPhantoms.accept(p));
        });
    }
}
