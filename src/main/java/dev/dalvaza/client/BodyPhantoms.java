/*
 * Keeps client-side phantom copies of bodies described by incoming BodyPhantomPayload messages and
 * draws them after entities each frame. accept creates or refreshes one View per payload token and
 * sets its expiry. tick drops views that are past expiry or disabled in config. render finds each
 * view's position, fades it in and out, and draws its reusable proxy mob plus short-lived
 * afterimage trails. All three go through level(), which empties the shared map whenever the
 * client level changes, so views never outlive the world they were created in.
 */
package dev.dalvaza.client;

import dev.dalvaza.CataclysmClientConfig;
import dev.dalvaza.casting.BodyPhantomAnimations;
import dev.dalvaza.casting.VisualSampleClock;
import dev.dalvaza.network.BodyPhantomPayload;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "cataclysm_nouveau", value = Dist.CLIENT)
public final class BodyPhantoms {
    /**
     * Snapshot of one past pose for an afterimage; born is the game tick it was captured, used for
     * its five-tick lifetime and its opacity falloff.
     */
    private record Trail(BodyPhantomPayload pose, Vec3 point, float yaw, int age, long born) {}

    /**
     * Per-token state; proxy is a single mob reused for every draw of this view, so each draw must
     * fully re-pose it.
     */
    private static final class View {
        final Mob proxy;
        final BodyPhantomAnimations.Kind kind;
        BodyPhantomPayload data;
        final long born;
        /**
         * received is the tick of the latest payload; expires is when the view stops drawing and
         * is removed, and each payload moves it forward.
         */
        long received, expires;
        /**
         * Start angle of the four-tick yaw blend toward data.yaw().
         */
        float previousYaw;
        final VisualSampleClock trailClock = new VisualSampleClock();
        final Deque<Trail> trails = new ArrayDeque<>();
        Vec3 previousPoint;

        View(ClientLevel world, BodyPhantomAnimations.Kind kind) {
            this.born = world.getGameTime();
            this.kind = kind;
            this.proxy = BodyPhantomModels.create(kind, world);
        }
    }

    /**
     * Insertion-ordered, so views are drawn in the order their tokens first arrived.
     */
    private static final Map<UUID, View> ACTIVE = new LinkedHashMap<>();
    /**
     * Weak so this static field does not keep an old level alive.
     */
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);
    /**
     * Lease in ticks for an open payload; without another payload within 16 ticks the view
     * expires.
     */
    private static final int LEASE = 16;
    /**
     * Ticks a closed payload keeps drawing; also the divisor of the fade-out ramp in render.
     */
    private static final int FADE = 6;

    /**
     * Returns the current client level; any change of level, including to or from null, clears
     * every view first.
     */
    private static ClientLevel level() {
        var level = Minecraft.getInstance().level;
        if (level != world.get()) {
            ACTIVE.clear();
            world = new WeakReference<>(level);
        }
        return level;
    }

    /**
     * Rejects payloads for another dimension and invalid ones. If the kind is disabled in config,
     * any existing view for the token is dropped. A closing payload for an unknown token is
     * ignored rather than creating a view that would only fade out. A payload whose kind differs
     * from the existing view's is ignored, since that view's proxy mob was built for the first
     * kind.
     */
    public static void accept(BodyPhantomPayload data) {
        var level = level();
        if (level == null || !level.dimension().location().equals(data.dimension())) return;
        if (!data.valid()) return;
        var kind = BodyPhantomAnimations.kind(BodyPhantomAnimations.ability(data.ability()));
        if (!CataclysmClientConfig.bodyPhantom(kind)) {
            ACTIVE.remove(data.token());
            return;
        }
        var view = ACTIVE.get(data.token());
        if (data.closed() && view == null) return;
        if (view != null && view.kind != kind) return;
        if (view == null) {
            view = new View(level, kind);
            ACTIVE.put(data.token(), view);
        }
        // Starts the next blend from the angle currently shown, so a new target mid-turn does not
        // snap; the first payload has nothing to blend from.
        view.previousYaw = view.data == null ? data.yaw() : yaw(view, level.getGameTime(), 0f);
        view.data = data;
        view.received = level.getGameTime();
        // Closed payloads get FADE ticks to fade out; open ones get LEASE ticks before the next
        // update must arrive.
        view.expires = view.received + (data.closed() ? FADE : LEASE);
    }

    /**
     * Blends over four ticks since receipt: two ticks after receipt with partial 0 gives t = 0.5,
     * halfway along the shortest rotation.
     */
    private static float yaw(View view, long now, float partial) {
        float t = Mth.clamp((now - view.received + partial) / 4f, 0f, 1f);
        return Mth.rotLerp(t, view.previousYaw, view.data.yaw());
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var level = level();
        if (level == null) return;
        // Same expiry and config test that render applies per view, so render's skip and this
        // removal agree.
        ACTIVE.values().removeIf(v -> level.getGameTime() >= v.expires || !CataclysmClientConfig.bodyPhantom(v.kind));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        var level = level();
        var client = Minecraft.getInstance();
        if (level == null || client.player == null || ACTIVE.isEmpty()) return;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        var buffers = client.renderBuffers().bufferSource();
        var touched = new HashSet<RenderType>();
        for (var view : ACTIVE.values()) {
            var data = view.data;
            long now = level.getGameTime();
            if (now >= view.expires || !CataclysmClientConfig.bodyPhantom(view.kind)) continue;
            LivingEntity actor = null;
            // Open, unanchored phantoms follow a live actor; if the id no longer resolves to a
            // living entity with that UUID, or it has died, the view is skipped this frame but
            // kept until it expires.
            if (!data.closed() && !data.positionAnchored()) {
                var entity = level.getEntity(data.actorId());
                if (!(entity instanceof LivingEntity living)
                        || !living.getUUID().equals(data.actorUuid())
                        || !living.isAlive()) continue;
                actor = living;
            }
            var point = actor == null ? data.position() : actor.getPosition(partial);
            // Culls beyond 96 blocks (compared squared) or when a 12-block box around the point is
            // outside the view frustum.
            if (client.player.distanceToSqr(point) > 96 * 96
                    || !event.getFrustum().isVisible(new AABB(point, point).inflate(12))) continue;
            boolean ownFirstPerson = data.actorUuid().equals(client.player.getUUID())
                    && client.options.getCameraType().isFirstPerson();
            // Fade-out ramps over the last FADE ticks before expiry: with 3 ticks left and partial
            // 0 it is 0.5. Fade-in reaches 1 three ticks after creation: a view born this tick
            // starts at 0.25.
            float fade = Math.min(Mth.clamp((view.expires - now - partial) / FADE, 0, 1),
                    Mth.clamp((now - view.born + partial + 1) / 4f, 0, 1));
            float opacity = CataclysmClientConfig.phantomOpacity(ownFirstPerson) * fade;
            float effectOpacity = CataclysmClientConfig.phantomEffectOpacity(ownFirstPerson) * fade;
            if (opacity <= 0 && effectOpacity <= 0) continue;
            float yaw = yaw(view, now, partial);
            // Open payloads advance the animation age by up to 4 ticks since receipt, the same
            // window as the yaw blend; closed ones freeze at the sent age.
            int age = data.age() + (data.closed() ? 0 : (int) Math.min(4, now - view.received));

            // Trails live five ticks and draw before the body. Opacity falls as 0.5 / (1 + ticks
            // old): a trail 2 ticks old at partial 0 draws at one sixth of base opacity.
            view.trails.removeIf(t -> now - t.born() >= 5);
            for (var trail : view.trails) {
                float trailOpacity = CataclysmClientConfig.phantomOpacity(ownFirstPerson) * 0.5f
                        / (1 + now - trail.born() + partial);
                draw(event, view, trail.pose(), trail.point(), trail.yaw(), trail.age(), partial,
                        trailOpacity, trailOpacity, buffers, touched);
            }
            draw(event, view, data, point, yaw, age, partial, opacity, effectOpacity, buffers, touched);
            // Only Maledictus views leave afterimages, and only on ticks the sample clock does not
            // skip.
            if (!data.closed() && view.kind == BodyPhantomAnimations.Kind.MALEDICTUS
                    && view.trailClock.sample(now, data.animation(), age) != VisualSampleClock.Step.SKIP) {
                if (BodyPhantomAnimations.maledictusAfterimage(data.animation(), age)) {
                    // The trail goes at the last sampled point, pushed 0.4 blocks behind the
                    // facing; a jump of over 16 blocks uses the current point instead.
                    var previous = view.previousPoint == null ? point : view.previousPoint;
                    if (previous.distanceToSqr(point) > 16 * 16) previous = point;
                    var behind = Vec3.directionFromRotation(0, yaw).scale(-0.4D);
                    view.trails.addLast(new Trail(data, previous.add(behind), yaw, age, now));
                }
                // Updated on every sampled tick even when no trail is added, so the next trail
                // starts one sample back.
                view.previousPoint = point;
            }
        }
        // Ends the batch of each render type that the PhantomBuffers wrappers recorded in touched
        // during this frame.
        touched.forEach(buffers::endBatch);
    }

    private static void draw(RenderLevelStageEvent event, View view, BodyPhantomPayload data,
            Vec3 point, float yaw, int age, float partial, float opacity, float effectOpacity,
            MultiBufferSource.BufferSource buffers, Set<RenderType> touched) {
        var client = Minecraft.getInstance();
        var proxy = view.proxy;
        // Old and current position and rotation are set equal so the renderer's partial-tick
        // interpolation lands exactly on the given point and yaw. The proxy is shared between
        // trail draws and the body draw, so every field must be reset.
        BodyPhantomModels.pose(proxy, data, age);
        proxy.setPos(point);
        proxy.xOld = point.x;
        proxy.yOld = point.y;
        proxy.zOld = point.z;
        proxy.setYRot(yaw);
        proxy.yRotO = yaw;
        proxy.yBodyRotO = yaw;
        proxy.yBodyRot = yaw;
        proxy.yHeadRotO = yaw;
        proxy.yHeadRot = yaw;
        proxy.setXRot(data.pitch());
        proxy.xRotO = data.pitch();

        var pose = event.getPoseStack();
        pose.pushPose();
        // The pop sits in finally so the shared pose stack stays balanced if rendering throws.
        try {
            var camera = event.getCamera().getPosition();
            // Entity rendering is camera-relative, so the point is translated by its offset from
            // the camera.
            pose.translate(point.x - camera.x, point.y - camera.y, point.z - camera.z);
            float scale = CataclysmClientConfig.phantomScale();
            pose.scale(scale, scale, scale);
            // 0xF000F0 is the full-bright packed light value, so phantoms ignore world lighting.
            client.getEntityRenderDispatcher().getRenderer(proxy)
                    .render(proxy, yaw, partial, pose, new PhantomBuffers(buffers, opacity, effectOpacity, touched), 0xF000F0);
        } finally {
            pose.popPose();
        }
    }

    private BodyPhantoms() {}
}
