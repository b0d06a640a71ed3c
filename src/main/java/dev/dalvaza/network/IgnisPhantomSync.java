/*
 * Builds Ignis phantom snapshots from a SpellIgnis frame and routes them to clients. send() skips
 * frames whose animation id is 0, then sends either to the actor's trackers or to players near the
 * frame.
 */
package dev.dalvaza.network;

import dev.dalvaza.casting.IgnisAnimations;
import dev.dalvaza.casting.SpellIgnis;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class IgnisPhantomSync {
    /**
     * The actor's position is used only while the phantom is open; a close, or a phantom with no
     * actor, reports the frame's own position.
     */
    public static IgnisPhantomPayload snapshot(UUID token, LivingEntity actor, SpellIgnis frame, boolean closed) {
        return new IgnisPhantomPayload(token, frame.level().dimension().location(),
                actor == null ? -1 : actor.getId(), actor == null ? new UUID(0L, 0L) : actor.getUUID(),
                actor == null, !closed && actor != null ? actor.position() : frame.position(), frame.getYRot(),
                frame.getBossPhase(), IgnisAnimations.id(frame.getAnimation()), frame.getAnimationTick(), closed);
    }

    public static void send(UUID token, LivingEntity actor, SpellIgnis frame, boolean closed) {
        if (IgnisAnimations.id(frame.getAnimation()) == 0) return;
        IgnisPhantomPayload data = snapshot(token, actor, frame, closed);
        // A live actor's close reaches its trackers too, so the clients that drew it see the end.
        if (actor != null && (!closed || !actor.isRemoved())) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(actor, data);
            return;
        }
        // Unlike the body sync, any player actor counts as self here, with no check of its world.
        ServerPlayer self = actor instanceof ServerPlayer player ? player
                : actor == null && frame.cast.caster() instanceof ServerPlayer casterPlayer ? casterPlayer : null;
        // The near-send centres on the frame and excludes self, which then gets a single copy
        // directly.
        PacketDistributor.sendToPlayersNear((ServerLevel) frame.level(), self, frame.getX(), frame.getY(),
                frame.getZ(), 96D, data);
        if (self != null) PacketDistributor.sendToPlayer(self, data);
    }

    private IgnisPhantomSync() {}
}
