/*
 * Carries one snapshot of a body phantom from the server to clients: the session token, the
 * dimension, the actor or a fixed anchor position, facing, the ability string and its animation
 * state. The codec writes and reads the fields in the same fixed order. valid() is the check the
 * sync code runs before a snapshot is sent. On arrival the handler passes the payload to the
 * client phantom store on the main thread.
 */
package dev.dalvaza.network;

import dev.dalvaza.casting.BodyPhantomAnimations;
import dev.dalvaza.client.BodyPhantoms;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record BodyPhantomPayload(UUID token, ResourceLocation dimension, int actorId, UUID actorUuid, boolean positionAnchored,
                                 Vec3 position, float yaw, float pitch, String ability, int animation, int age, int flags,
                                 boolean closed) implements CustomPacketPayload {
    public static final Type<BodyPhantomPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cataclysm_nouveau", "body_phantom"));
    /**
     * Java evaluates constructor arguments left to right, so the reads below run in the same order
     * as these writes; reordering either side without the other shifts every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BodyPhantomPayload> CODEC =
            StreamCodec.of((b, p) -> {
                b.writeUUID(p.token);
                b.writeResourceLocation(p.dimension);
                b.writeVarInt(p.actorId);
                b.writeUUID(p.actorUuid);
                b.writeBoolean(p.positionAnchored);
                b.writeDouble(p.position.x);
                b.writeDouble(p.position.y);
                b.writeDouble(p.position.z);
                b.writeFloat(p.yaw);
                b.writeFloat(p.pitch);
                // The ability string is capped at 64 characters on both the write and the read
                // side.
                b.writeUtf(p.ability, 64);
                b.writeVarInt(p.animation);
                b.writeVarInt(p.age);
                b.writeVarInt(p.flags);
                b.writeBoolean(p.closed);
            }, b -> new BodyPhantomPayload(b.readUUID(), b.readResourceLocation(), b.readVarInt(), b.readUUID(),
                    b.readBoolean(), new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readFloat(), b.readFloat(),
                    b.readUtf(64), b.readVarInt(), b.readVarInt(), b.readVarInt(), b.readBoolean()));

    /**
     * && binds tighter than ||, so an anchored payload must carry actor id -1 and the UUID built
     * from two zero longs. The position passes only if its squared length is finite, which rejects
     * NaN and infinite components. The ability, animation, age and flags must be a combination
     * BodyPhantomAnimations accepts.
     */
    public boolean valid() {
        return (!positionAnchored || actorId == -1 && actorUuid.equals(new UUID(0L, 0L)))
                && Double.isFinite(position.lengthSqr()) && Float.isFinite(yaw) && Float.isFinite(pitch)
                && BodyPhantomAnimations.valid(BodyPhantomAnimations.ability(ability), animation, age, flags);
    }

    @Override
    public Type<BodyPhantomPayload> type() { return TYPE; }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("2").playToClient(TYPE, CODEC, (p, c) -> {
            // The payload is only acted on in a physical client, and enqueueWork moves the store
            // update onto the main thread instead of the network thread.
            if (FMLEnvironment.dist == Dist.CLIENT) c.enqueueWork(() -> BodyPhantoms.accept(p));
        });
    }
}
