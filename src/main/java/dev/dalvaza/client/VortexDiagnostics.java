/*
 * Logs diagnostic samples for a bounded number of Void Vortex entities per client level while the
 * config flag is on. rendered and arc report render and arc calls; both go through observe, which
 * admits new vortexes up to LIMIT and returns their Sample for counting. tick advances an unpaused
 * clock, admits vortexes that were never reported, and logs snapshots on a thinning schedule until
 * a vortex is removed or reaches CAPTURE_TICKS. All state is reset on a level change or when
 * diagnostics turn off.
 */
package dev.dalvaza.client;

import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.mojang.logging.LogUtils;

import dev.dalvaza.CataclysmClientConfig;
import dev.dalvaza.casting.GuardianChild;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Logs a bounded number of diagnostic samples for client-side Void Vortex
 * entities when enabled in the client config.
 */
@EventBusSubscriber(modid = "cataclysm_nouveau", value = Dist.CLIENT)
public final class VortexDiagnostics {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * LIMIT caps admissions per level. CAPTURE_TICKS ends a sample after that many clock ticks.
     */
    private static final int LIMIT = 8, CAPTURE_TICKS = 1300;
    private static final Map<UUID, Sample> ACTIVE = new HashMap<>();
    /**
     * Texture locations already logged, so each one is looked up and logged once per level.
     */
    private static final Set<ResourceLocation> TEXTURES = new HashSet<>();
    private static ClientLevel world;
    private static int admitted;
    /**
     * Counts unpaused client ticks since the last reset. Sample start and last render are measured
     * on this clock.
     */
    private static long clock;

    private static final class Sample {
        final Void_Vortex_Entity entity;
        final long start;
        long renders, arcs, lastRender = -1, nextSnapshot;
        ResourceLocation texture;
        Sample(Void_Vortex_Entity entity) { this.entity = entity; this.start = clock; }
    }

    /**
     * The spec is checked for being loaded before the flag is read, so calls made before the
     * config loads report disabled.
     */
    public static boolean enabled() {
        return CataclysmClientConfig.SPEC.isLoaded() && CataclysmClientConfig.VORTEX_DIAGNOSTICS.get();
    }

    private static void reset(ClientLevel next) {
        ACTIVE.clear(); TEXTURES.clear(); admitted = 0; clock = 0; world = next;
    }

    /**
     * Returns the entity's sample, admitting it if the cap allows. Returns null when disabled, on
     * the server side, or for entities outside the current client level. A changed level resets
     * everything first.
     */
    private static Sample observe(Void_Vortex_Entity entity) {
        if (!enabled() || !entity.level().isClientSide) return null;
        var current = Minecraft.getInstance().level;
        if (current == null || current != entity.level()) return null;
        if (world != current) reset(current);
        var existing = ACTIVE.get(entity.getUUID());
        if (existing != null) return existing;
        // admitted never drops until reset, so removed samples free no slot. At most 8 vortexes
        // are logged per level.
        if (admitted >= LIMIT) return null;
        var sample = new Sample(entity);
        ACTIVE.put(entity.getUUID(), sample);
        admitted++;
        LOG.info("[Vortex diagnostic] tracking id={} uuid={} dimension={} (capture {}/{})",
                entity.getId(), entity.getUUID(), current.dimension().location(), admitted, LIMIT);
        return sample;
    }

    public static void rendered(Void_Vortex_Entity entity) {
        var sample = observe(entity);
        if (sample == null) return;
        sample.renders++;
        sample.lastRender = clock;
    }

    public static void arc(Void_Vortex_Entity entity, ResourceLocation texture) {
        var sample = observe(entity);
        if (sample == null) return;
        sample.arcs++;
        sample.texture = texture;
        // Set.add returns true only the first time, so the resource lookup and log happen once per
        // texture.
        if (TEXTURES.add(texture)) {
            var resource = Minecraft.getInstance().getResourceManager().getResource(texture);
            LOG.info("[Vortex diagnostic] native texture={} present={} pack={}",
                    texture, resource.isPresent(), resource.map(r -> r.sourcePackId()).orElse("missing"));
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var client = Minecraft.getInstance();
        // Turning diagnostics off or leaving a level wipes state once. The world check prevents a
        // reset on every tick.
        if (!enabled() || client.level == null) {
            if (world != null) reset(null);
            return;
        }
        if (world != client.level) reset(client.level);
        // The clock stops while paused, so elapsed and sinceRender exclude paused time.
        if (client.isPaused()) return;
        clock++;
        // Also pick up vortexes that were never reported by rendering.
        if (admitted < LIMIT) for (Entity candidate : world.entitiesForRendering())
            if (candidate instanceof Void_Vortex_Entity vortex) observe(vortex);
        Iterator<Sample> iterator = ACTIVE.values().iterator();
        while (iterator.hasNext()) {
            Sample sample = iterator.next();
            var entity = sample.entity;
            long elapsed = clock - sample.start;
            // A sample also counts as removed when its id now maps to another entity or to none.
            boolean removed = entity.isRemoved() || world.getEntity(entity.getId()) != entity;
            if (removed || elapsed >= sample.nextSnapshot || elapsed >= CAPTURE_TICKS) {
                snapshot(sample, removed ? "removed" : elapsed >= CAPTURE_TICKS ? "capture-limit" : "alive");
                // Snapshots are logged on every tick for the first 5 ticks, then at 20, 60, 120
                // and 240, then every 100. The first one comes at elapsed 0 because nextSnapshot
                // starts at 0. For example, a snapshot at elapsed 30 schedules the next at 60.
                sample.nextSnapshot = elapsed < 5 ? elapsed + 1 : elapsed < 20 ? 20
                        : elapsed < 60 ? 60 : elapsed < 120 ? 120 : elapsed < 240 ? 240 : elapsed + 100;
            }
            // A final snapshot tagged "removed" or "capture-limit" is always logged before the
            // sample is dropped.
            if (removed || elapsed >= CAPTURE_TICKS) iterator.remove();
        }
    }

    private static void snapshot(Sample sample, String state) {
        var entity = sample.entity;
        var client = Minecraft.getInstance();
        var camera = client.gameRenderer.getMainCamera().getPosition();
        var renderer = client.getEntityRenderDispatcher().getRenderer(entity);
        // sinceRender logs -1 when the vortex was never reported as rendered.
        LOG.info("[Vortex diagnostic] {} id={} elapsed={} age={} life={} managed={} noCulling={} invisible={} registered={} removal={} renderCalls={} arcCalls={} sinceRender={} texture={} renderer={} cameraDistance={} cameraDy={} pos={} physical={} visual={} entityCulling.culled={} entityCulling.outOfCamera={}",
                state, entity.getId(), clock - sample.start, entity.tickCount, entity.getLifespan(),
                ((GuardianChild) entity).confluxGuardian$managed(), entity.noCulling,
                entity.isInvisible(), world.getEntity(entity.getId()) == entity, entity.getRemovalReason(),
                sample.renders, sample.arcs, sample.lastRender < 0 ? -1 : clock - sample.lastRender,
                sample.texture, renderer == null ? "null" : renderer.getClass().getName(),
                camera.distanceTo(entity.position()), camera.y - entity.getY(), entity.position(),
                entity.getBoundingBox(), entity.getBoundingBoxForCulling(), optionalFlag(entity, "isCulled"),
                optionalFlag(entity, "isOutOfCamera"));
    }

    /**
     * Invokes a public no-argument method by name through reflection. The flag logs its value when
     * the entity class has that method, and "unavailable" when lookup or invocation fails.
     */
    private static String optionalFlag(Void_Vortex_Entity entity, String method) {
        try { return String.valueOf(entity.getClass().getMethod(method).invoke(entity)); }
        catch (ReflectiveOperationException | SecurityException ignored) { return "unavailable"; }
    }

    private VortexDiagnostics() {}
}
