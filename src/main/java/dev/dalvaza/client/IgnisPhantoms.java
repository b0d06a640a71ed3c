/*
 * Keeps one client-side Ignis proxy entity per payload token and draws it at the position and pose
 * that network payloads describe. accept checks each payload, then creates or refreshes the
 * token's View and gives it a lifetime. tick drops views that have expired or whose animation the
 * config now disables. render poses each proxy from its latest payload, draws it through
 * PhantomBuffers with fading opacity, and fires blade and attack particles. All three share
 * ACTIVE, which level() empties whenever the client level changes, so phantoms never carry over
 * between worlds.
 */
package dev.dalvaza.client;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.dalvaza.CataclysmClientConfig;
import dev.dalvaza.casting.IgnisAnimations;
import dev.dalvaza.casting.VisualSampleClock;
import dev.dalvaza.mixin.client.IgnisVisualAccess;
import dev.dalvaza.network.IgnisPhantomPayload;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Renders remote Ignis gestures at their context-preserved server positions. */
@EventBusSubscriber(modid = "cataclysm_nouveau", value = Dist.CLIENT)
public final class IgnisPhantoms {
    /**
     * Views are keyed by payload token. Insertion order means render draws phantoms in the order
     * their tokens first arrived.
     */
    private static final Map<UUID, View> ACTIVE = new LinkedHashMap<>();
    /**
     * The level is held weakly so a discarded level can be collected. level() compares it by
     * identity.
     */
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);
    /**
     * LEASE is how many ticks an open phantom lasts without a fresh payload. FADE is both the
     * shorter lifetime of a closed phantom and the span over which opacity fades out before
     * expiry.
     */
    private static final int LEASE = 16;
    private static final int FADE = 6;

    /**
     * Holds per-token state: the proxy drawn in place of a real Ignis, the latest payload, and
     * three tick stamps. born drives the fade-in, received drives yaw blending and animation
     * advance, and expires ends the view.
     */
    private static final class View {
        final Ignis_Entity proxy;
        IgnisPhantomPayload data;
        final long born;
        long received;
        long expires;
        float previousYaw;
        final VisualSampleClock particles = new VisualSampleClock();
        /**
         * The proxy has AI, gravity and sound turned off and culling disabled, so it serves only
         * as a render target.
         */
        View(ClientLevel world) {
            born = world.getGameTime();
            proxy = new Ignis_Entity(ModEntities.IGNIS.get(), world);
            proxy.setNoAi(true); proxy.setNoGravity(true); proxy.setSilent(true); proxy.noCulling = true;
        }
    }

    /**
     * Returns the current client level. If it differs from the level seen last time, including
     * null after leaving, every view is cleared first.
     */
    private static ClientLevel level() {
        var level = Minecraft.getInstance().level;
        if (level != world.get()) { ACTIVE.clear(); world = new WeakReference<>(level); }
        return level;
    }

    public static void accept(IgnisPhantomPayload data) {
        var level = level();
        if (level == null || !level.dimension().location().equals(data.dimension())) return;
        // Disabling the animation in config removes the token's existing view at once rather than
        // letting it expire.
        if (!CataclysmClientConfig.ignisPhantom(data.animation())) { ACTIVE.remove(data.token()); return; }
        var animation = IgnisAnimations.animation(data.animation());
        // Rejects non-finite positions or yaw, phases outside 0..2, unknown animations and ages
        // beyond the animation's maximum progress. In each of these cases an existing view is left
        // unchanged.
        if (!Double.isFinite(data.position().lengthSqr()) || !Float.isFinite(data.yaw())
                || data.phase() < 0 || data.phase() > 2 || animation == null
                || data.age() < 0 || data.age() > IgnisAnimations.maxProgress(data.animation()))
            return;
        var view = ACTIVE.get(data.token());
        // A closing payload for an unknown token creates nothing.
        if (data.closed() && view == null) return;
        if (view == null) { view = new View(level); ACTIVE.put(data.token(), view); }
        // previousYaw becomes the yaw currently on screen, so a new target yaw blends from where
        // the model is instead of jumping. A fresh view starts at the payload yaw.
        view.previousYaw = view.data == null ? data.yaw() : yaw(view, level.getGameTime(), 0);
        view.data = data;
        view.received = level.getGameTime();
        // A closed payload shortens the lifetime. For example, receipt at tick 100 gives expiry
        // 106 instead of 116.
        view.expires = view.received + (data.closed() ? FADE : LEASE);
    }

    /**
     * Blends from previousYaw toward the payload yaw over 4 ticks after receipt, taking the
     * shorter way round. For example, 2 ticks after receipt with partial 0 gives factor 0.5,
     * halfway.
     */
    private static float yaw(View view, long now, float partial) {
        return Mth.rotLerp(Mth.clamp((now - view.received + partial) / 4F, 0, 1), view.previousYaw, view.data.yaw());
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var level = level();
        if (level == null) return;
        // Removes views whose expiry tick has been reached or whose animation the config has since
        // disabled.
        ACTIVE.values().removeIf(v -> level.getGameTime() >= v.expires
                || !CataclysmClientConfig.ignisPhantom(v.data.animation()));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Only the after-entities stage draws, so phantoms are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        var level = level();
        var client = Minecraft.getInstance();
        if (level == null || client.player == null || ACTIVE.isEmpty()) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = client.renderBuffers().bufferSource();
        // Records the render types written through PhantomBuffers so each one is flushed only
        // once, after the loop.
        var touched = new HashSet<RenderType>();
        for (View view : ACTIVE.values()) {
            var data = view.data;
            long now = level.getGameTime();
            // Repeats tick's removal test, because frames render between ticks and a view may
            // already be expired before the next tick removes it.
            if (now >= view.expires
                    || !CataclysmClientConfig.ignisPhantom(data.animation())) continue;
            // Unanchored phantoms follow their live actor; anchored ones
            // keep the captured world position.
            LivingEntity actor = null;
            if (!data.positionAnchored()) {
                var entity = level.getEntity(data.actorId());
                // Skips the phantom when the actor id now belongs to an entity with a different
                // UUID, to something not living, or to a dead entity.
                if (!(entity instanceof LivingEntity living)
                        || !living.getUUID().equals(data.actorUuid()) || !living.isAlive()) continue;
                actor = living;
            }
            Vec3 point = actor == null ? data.position() : actor.getPosition(partial);
            // Culls beyond 96 blocks from the player, or when a 14-block cube around the point
            // (inflated 7 each way) lies outside the frustum.
            if (client.player.distanceToSqr(point) > 96 * 96.0
                    || !event.getFrustum().isVisible(new AABB(point, point).inflate(7))) {
                continue;
            }
            // When the local player is the actor and the camera is first-person, the config
            // supplies separate opacities.
            boolean ownFirstPerson = actor == client.player
                    && client.options.getCameraType().isFirstPerson();
            // fade is the smaller of two ramps: fade-out over the last FADE ticks before expiry,
            // and fade-in over 4 ticks from birth. For example, 3 ticks left gives 0.5, and 1 tick
            // after birth with partial 0 also gives 0.5.
            float fade = Math.min(Mth.clamp((view.expires - now - partial) / FADE, 0, 1),
                    Mth.clamp((now - view.born + partial + 1) / 4F, 0, 1));
            float opacity = CataclysmClientConfig.phantomOpacity(ownFirstPerson) * fade;
            float effectOpacity = CataclysmClientConfig.phantomEffectOpacity(ownFirstPerson) * fade;
            if (opacity <= 0 && effectOpacity <= 0) continue;
            var proxy = view.proxy;
            float yaw = yaw(view, now, partial);
            var animation = IgnisAnimations.animation(data.animation());
            proxy.setAnimation(animation);
            // Advance from the captured age by the ticks since receipt;
            // a closed phantom stays frozen at its captured age.
            proxy.setAnimationTick(Math.min(animation.getDuration() - 1,
                    data.age() + (data.closed() ? 0 : (int) Math.min(4, now - view.received))));
            // Masking keeps the tick count non-negative after the cast to int.
            proxy.tickCount = (int) (now & Integer.MAX_VALUE);
            // Old positions equal the new one, so the renderer interpolates nothing between
            // frames.
            proxy.setPos(point); proxy.xOld = point.x; proxy.yOld = point.y; proxy.zOld = point.z;
            proxy.setYRot(yaw); proxy.yRotO = yaw; proxy.yBodyRotO = yaw; proxy.yBodyRot = yaw;
            proxy.yHeadRotO = yaw; proxy.yHeadRot = yaw;
            // Phase sets the weapon pose: phases 0 and 1 hold the shield raised, and phase 2 shows
            // the broken shield and sword. Progress is fixed at 10 or 0 so no transition plays.
            proxy.setBossPhase(data.phase());
            proxy.setIsShieldBreak(data.phase() > 1);
            proxy.setIsBlocking(data.phase() < 2);
            proxy.setIsSword(data.phase() > 1);
            proxy.prevblockingProgress = proxy.blockingProgress = data.phase() < 2 ? 10 : 0;
            proxy.prevswordProgress = proxy.swordProgress = data.phase() > 1 ? 10 : 0;
            var pose = event.getPoseStack();
            // popPose runs in finally, which keeps the pose stack balanced through the SKIP
            // continue and through exceptions.
            pose.pushPose();
            try {
                var camera = event.getCamera().getPosition();
                // Translates by the point minus the camera position, since the stage's pose stack
                // is camera-relative.
                pose.translate(point.x - camera.x, point.y - camera.y, point.z - camera.z);
                float scale = CataclysmClientConfig.phantomScale();
                pose.scale(scale, scale, scale);
                // 0xF000F0 is full block and sky light, so phantoms render fully bright.
                client.getEntityRenderDispatcher().getRenderer(proxy).render(proxy, yaw, partial, pose,
                        new PhantomBuffers(buffers, opacity, effectOpacity, touched), 0xF000F0);
                if (!data.closed()) {
                    var visualStep = view.particles.sample(now, data.animation(), proxy.getAnimationTick());
                    var blade = proxy.socketPosArray[0];
                    // SKIP ends this view's particle work for the frame. The finally block still
                    // pops the pose.
                    if (visualStep == VisualSampleClock.Step.SKIP) continue;
                    // A missing or non-finite blade socket skips only the swing particles, not the
                    // attack effects below.
                    if (blade != null && Double.isFinite(blade.lengthSqr())) {
                        // Scale the blade socket about the actor origin to match
                        // the scaled model.
                        blade = point.add(blade.subtract(point).scale(scale));
                        proxy.setSocketPosArray(0, blade);
                        var previous = ((IgnisVisualAccess) proxy).cataclysm$previousBlade();
                        // The previous blade point is reset on a RESET step, when it is absent or
                        // non-finite, or when it is over 16 blocks away. This stops a swing trail
                        // from streaking across a jump.
                        if (visualStep == VisualSampleClock.Step.RESET || previous == null || !Double.isFinite(previous.lengthSqr())
                                || previous.distanceToSqr(blade) > 16 * 16.0) {
                            ((IgnisVisualAccess) proxy).cataclysm$previousBlade(blade);
                        }
                        ((IgnisVisualAccess) proxy).cataclysm$swingParticles();
                    }
                    int t = proxy.getAnimationTick();
                    var nativeAnimation = proxy.getAnimation();
                    // Attack effects fire in fixed animation-tick windows. For example, the air
                    // smash pattern fires on ticks 75 to 80.
                    if ((nativeAnimation == Ignis_Entity.REINFORCED_SMASH_IN_AIR
                            || nativeAnimation == Ignis_Entity.REINFORCED_SMASH_IN_AIR_SOUL)
                            && t > 74 && t < 81) {
                        ((IgnisVisualAccess) proxy).cataclysm$pattern(1.5F, 0F, 1F,
                                nativeAnimation == Ignis_Entity.REINFORCED_SMASH_IN_AIR_SOUL);
                    }
                    if ((nativeAnimation == Ignis_Entity.REINFORCED_SMASH
                            || nativeAnimation == Ignis_Entity.REINFORCED_SMASH_SOUL)
                            && t > 46 && t < 56) {
                        ((IgnisVisualAccess) proxy).cataclysm$sphere(0.75F, 2F, 6F);
                    }
                    if (nativeAnimation == Ignis_Entity.COMBO2 && t > 108 && t < 112) {
                        ((IgnisVisualAccess) proxy).cataclysm$strike(1.25F, 5, 0F);
                    }
                }
            } finally {
                pose.popPose();
            }
        }
        // Flushes each touched render type once, after every phantom has drawn.
        touched.forEach(buffers::endBatch);
    }

    private IgnisPhantoms() {}
}
