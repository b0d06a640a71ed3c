/*
 * Wraps a boss-ability ExecutionDriver so each session's phantom body is streamed to clients while
 * it runs. snapshot() reads the animation state of the concrete boss frame into a
 * BodyPhantomPayload. The wrapper forwards each call to the original driver. It sends a snapshot
 * after a successful start, on ticks when the state changed or every fourth tick, and once more on
 * close. The last payload sent is kept for change detection, for the position used to route
 * anchored sends, and as a fallback when the final snapshot is invalid.
 */
package dev.dalvaza.network;

import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.dalvaza.Ability;
import dev.dalvaza.casting.BodyPhantomAnimations;
import dev.dalvaza.casting.SpellAptrgangr;
import dev.dalvaza.casting.SpellBerserker;
import dev.dalvaza.casting.SpellGuardian;
import dev.dalvaza.casting.SpellHarbinger;
import dev.dalvaza.casting.SpellMaledictus;
import dev.dalvaza.casting.SpellMonstrosity;
import dev.dalvaza.casting.SpellPriest;
import dev.dalvaza.casting.SpellRemnant;
import dev.dalvaza.casting.SpellRevenant;
import dev.dalvaza.casting.SpellScylla;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BodyPhantomSync {
    /**
     * Each supported frame type maps to a state, an age and optional flag bits; any other type
     * throws. With no actor the payload is anchored at the frame's position. With an actor, its
     * position is used only while it is in the frame's level and not removed.
     */
    public static BodyPhantomPayload snapshot(UUID token, Ability ability, LivingEntity actor,
                                              LivingEntity frame, int elapsed, boolean closed) {
        int state = 0, age = 0, flags = 0;
        switch (frame) {
            case SpellPriest boss -> { state = 1; age = boss.getAnimationTick(); }
            case SpellBerserker boss -> { state = boss.getAttackState(); age = boss.attackTicks; }
            case SpellAptrgangr boss -> { state = boss.getAttackState(); age = boss.attackTicks; }
            case SpellRevenant boss -> { state = 1; age = boss.getAnimationTick(); }
            case SpellRemnant boss -> { state = boss.getAttackState(); age = boss.attackTicks; flags = boss.getIsPower() ? 1 : 0; }
            case SpellMaledictus boss -> { state = boss.getAttackState(); age = boss.attackTicks; flags = boss.getRageMeter(); }
            case SpellScylla boss -> {
                state = boss.getAttackState();
                age = boss.attackTicks;
                // Bit 1 is the eye flag and bit 2 the flying flag, so an eyed, flying Scylla sends
                // 3.
                flags = (boss.getEye() ? 1 : 0) | (boss.isFlying() ? 2 : 0);
                // For this ability in state 15 the age comes from the wrapper's tick count, not
                // the boss: elapsed 3 gives age 12.
                if (ability == Ability.ANCHOR_LEAP && state == 15) age = 9 + elapsed;
            }
            case SpellGuardian boss -> {
                state = BodyPhantomAnimations.id(BodyPhantomAnimations.Kind.GUARDIAN, boss.getAnimation());
                age = boss.getAnimationTick();
                flags = boss.getIsHelmetless() ? 1 : 0;
            }
            case SpellHarbinger boss -> {
                state = BodyPhantomAnimations.id(BodyPhantomAnimations.Kind.HARBINGER, boss.getAnimation());
                age = boss.getAnimationTick();
                flags = (boss.isPowered() ? 1 : 0) | (boss.getIsCharge() ? 2 : 0);
            }
            case SpellMonstrosity boss -> {
                state = boss.getAttackState();
                // The age never drops below 20: attackTicks 5 sends 20, while 32 sends 32.
                age = Math.max(20, boss.attackTicks);
                flags = boss.getIsBerserk() ? 1 : 0;
            }
            default -> throw new IllegalArgumentException("Unsupported phantom frame " + frame.getClass().getName());
        }
        return new BodyPhantomPayload(token, frame.level().dimension().location(),
                actor == null ? -1 : actor.getId(), actor == null ? new UUID(0L, 0L) : actor.getUUID(),
                actor == null, actor != null && actor.level() == frame.level() && !actor.isRemoved()
                ? actor.position() : frame.position(), frame.getYRot(), frame.getXRot(), ability.id,
                state, age, flags, closed);
    }

    /**
     * Abilities without a BodyPhantomAnimations kind are rejected here, at wrap time, not on the
     * first tick.
     */
    public static <P extends LivingEntity> ExecutionDriver<P> wrap(Ability ability,
                                                                   P frame, ExecutionDriver<P> original) {
        if (BodyPhantomAnimations.kind(ability) == null) {
            throw new IllegalArgumentException("Unsupported phantom ability " + ability);
        }
        return new ExecutionDriver<>() {
            private boolean started;
            private int elapsed;
            private BodyPhantomPayload last;

            private void send(ExecutionSession<P> s, boolean closed) {
                LivingEntity actor = s.context().executor();
                BodyPhantomPayload data = snapshot(s.id(), ability, actor, frame, elapsed, closed);
                // An invalid snapshot is dropped. On close, if anything was sent before, the
                // previous payload is resent with closed set, so clients still see the end.
                if (!data.valid()) {
                    if (!closed || last == null) return;
                    data = new BodyPhantomPayload(last.token(), last.dimension(), last.actorId(),
                            last.actorUuid(), last.positionAnchored(), last.position(), last.yaw(), last.pitch(),
                            last.ability(), last.animation(), last.age(), last.flags(), true);
                }
                // A lower age than last time counts as a change because the animation has
                // restarted.
                boolean changed = last == null || data.animation() != last.animation()
                        || data.flags() != last.flags() || data.age() < last.age();
                // Unchanged live frames go out only when elapsed is a multiple of 4. With the same
                // animation and a rising age, tick 5 is skipped and tick 8 is sent. The first send
                // always passes because last is null.
                if (!closed && elapsed % 4 != 0 && !changed) return;
                // A live actor reaches its trackers and itself, its close too, so the same clients
                // get the end. Anchored phantoms, and the close of a removed actor, go to players
                // within 96 blocks of the last sent position.
                if (actor != null && (!closed || !actor.isRemoved())) {
                    PacketDistributor.sendToPlayersTrackingEntityAndSelf(actor, data);
                } else {
                    // self is the actor when it is a player in the session's world, or the caster
                    // when there is no actor.
                    ServerPlayer self = actor instanceof ServerPlayer player && player.level() == s.world()
                            ? player : actor == null && s.caster() instanceof ServerPlayer casterPlayer
                            ? casterPlayer : null;
                    Vec3 point = last == null ? data.position() : last.position();
                    // self is passed as the excluded player and then sent the payload directly, so
                    // it gets exactly one copy even when it is beyond 96 blocks.
                    PacketDistributor.sendToPlayersNear(s.world(), self, point.x, point.y, point.z, 96D, data);
                    if (self != null) PacketDistributor.sendToPlayer(self, data);
                }
                // Only payloads that were actually sent become last, so the change check and the
                // fallback compare against what clients hold.
                last = data;
            }

            @Override public boolean start(ExecutionSession<P> s) {
                // A driver that fails to start sends nothing, and started stays false, so close
                // sends nothing either.
                started = original.start(s);
                if (started) send(s, false);
                return started;
            }
            @Override public boolean tick(ExecutionSession<P> s) {
                // elapsed counts ticks from 1 and rises before the original tick, so the Scylla
                // age and the every-fourth-tick rule see the new value.
                ++elapsed;
                boolean done = original.tick(s);
                send(s, false);
                return done;
            }
            @Override public void close(ExecutionSession<P> s, ExecutionSession.EndReason reason) {
                try {
                    // The finally block runs the original close even if sending throws.
                    if (started) send(s, true);
                } finally {
                    original.close(s, reason);
                }
            }
            @Override public boolean occupiesCaster() { return original.occupiesCaster(); }
            @Override public List<ExecutionClaim> claims(ExecutionSession<P> s) { return original.claims(s); }
            @Override public Vec3 incomingDirection() { return original.incomingDirection(); }
        };
    }

    private BodyPhantomSync() {}
}
