/*
 * Checks the action-phantom path. Casting a boss-move glyph sends a BodyPhantomPayload or
 * IgnisPhantomPayload through PacketDistributor, and the client then draws a see-through copy of
 * the boss with its texture. The tests read two logs, the delivered packets and the vertices
 * recorded in the render buffer, and clear() empties both before each measured step. The file also
 * checks that far trackers receive the closing frame, that the view fades out after the close, and
 * that a client config switch hides one phantom kind. That config is restored in finally.
 */
package dev.dalvaza.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.network.BodyPhantomPayload;
import dev.dalvaza.network.IgnisPhantomPayload;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PhantomsTest {
    @BeforeAll
    static void load() {
        Host.start(null);
    }

    /** The vertices drawn see-through with the boss's texture since the buffers were last cleared. */
    private static List<MultiBufferSource.Vertex> phantom(String boss) {
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // A draw counts when its render type name contains entity_translucent and its texture path
        // is the boss's file, in any namespace. For example, scylla matches
        // textures/entity/scylla.png. The vertices come out in draw order, so the last one is the
        // most recent.
        return buffers.drawn().stream()
                .filter(b -> b.type().toString().contains("entity_translucent")
                        && b.type().texture().map(t -> t.getPath().equals("textures/entity/" + boss + ".png")).orElse(false))
                .flatMap(b -> b.vertices().stream()).toList();
    }

    private static void clear() {
        // Both logs are reset together so later assertions see only packets and draws that happen
        // afterwards.
        PacketDistributor.clearDelivered();
        Minecraft.getInstance().renderBuffers().bufferSource().clear();
    }

    @ParameterizedTest
    @CsvSource({"gravity_punch, ender_guardian", "thunder_combo, scylla"})
    void bodyPayloadReachesTheClientAndItsProxyIsDrawnSeeThrough(String glyph, String boss) {
        var world = new Host.World();
        // Cleared after the world is built, so packets sent during setup do not count.
        clear();
        assertTrue(world.cast("self", glyph));
        world.tick(2);
        var payloads = PacketDistributor.delivered().stream().map(d -> d.payload()).filter(BodyPhantomPayload.class::isInstance)
                .map(BodyPhantomPayload.class::cast).toList();
        assertFalse(payloads.isEmpty());
        // The first body payload must name the caster as the actor whose body is drawn.
        assertEquals(world.caster.getId(), payloads.getFirst().actorId());
        var vertices = phantom(boss);
        assertFalse(vertices.isEmpty());
        // First person (the caster is the local player): once faded in, the body is drawn at first_person_opacity, 0.10.
        assertEquals(Math.round(255 * 0.10F), vertices.getLast().alpha);
    }

    @Test
    void ignisPayloadReachesTheClientAndItsProxyIsDrawn() {
        var world = new Host.World();
        clear();
        assertTrue(world.cast("self", "ignis_air_smash"));
        world.tick(2);
        assertTrue(PacketDistributor.delivered().stream().anyMatch(d -> d.payload() instanceof IgnisPhantomPayload));
        assertFalse(phantom("ignis").isEmpty());
    }

    /** A player tracking the caster from beyond 96 blocks gets the close as well as the live frames. */
    @ParameterizedTest
    @CsvSource({"gravity_punch, true", "ignis_air_smash, false"})
    void farTrackersGetTheClose(String glyph, boolean body) {
        var world = new Host.World();
        // A second player about 128 blocks from the origin horizontally (90.5 times the square
        // root of 2), added to the level so it can track the caster.
        var far = new ServerPlayer(world.level);
        far.moveTo(90.5, 1, 90.5, 0, 0);
        world.level.addFreshEntity(far);
        clear();
        assertTrue(world.cast("self", glyph));
        // Ticks until no execution session remains in this level. The cap of 300 ticks keeps a
        // session that never ends from hanging the test.
        for (int i = 0; i < 300 && ExecutionSessions.running().stream().anyMatch(s -> s.world() == world.level); i++) world.tick();
        // Only packets addressed to the far player count. closed() is false for a live frame and
        // true for the close, and the list must hold at least one of each.
        var closes = PacketDistributor.delivered().stream().filter(d -> d.player() == far).map(d -> d.payload())
                .filter(body ? BodyPhantomPayload.class::isInstance : IgnisPhantomPayload.class::isInstance)
                .map(p -> p instanceof BodyPhantomPayload b ? b.closed() : ((IgnisPhantomPayload) p).closed())
                .toList();
        assertTrue(closes.contains(false));
        assertTrue(closes.contains(true));
    }

    @Test
    void viewsFadeAfterTheCloseAndKindsCanBeTurnedOff(@TempDir Path dir) throws Exception {
        var world = new Host.World();
        assertTrue(world.cast("self", "gravity_punch"));
        // Runs the cast to its end, then two more ticks so the close reaches the client.
        for (int i = 0; i < 300 && ExecutionSessions.running().stream().anyMatch(s -> s.world() == world.level); i++) world.tick();
        world.tick(2);
        // Clearing and then ticking once means phantom() sees only that single frame's draws.
        clear();
        world.tick();
        assertFalse(phantom("ender_guardian").isEmpty(), "still fading just after the close");
        // After six more ticks the fade that follows the close must be over.
        world.tick(6);
        clear();
        world.tick();
        assertTrue(phantom("ender_guardian").isEmpty(), "gone once the fade is over");

        var container = Host.start(null).container;
        try {
            // Turns off only guardian actions. Payloads are still sent, but the ender_guardian
            // phantom must not be drawn.
            Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), "[action_phantoms]\nguardian_actions = false\n");
            container.loadConfigs(dir);
            clear();
            var next = new Host.World();
            assertTrue(next.cast("self", "gravity_punch"));
            next.tick(3);
            // Packets still arrive while drawing is off, so the switch acts on the client side
            // alone.
            assertFalse(PacketDistributor.delivered().isEmpty());
            assertTrue(phantom("ender_guardian").isEmpty());
        } finally {
            // Turns guardian actions back on for later tests, even if an assertion above failed.
            Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), "[action_phantoms]\nguardian_actions = true\n");
            container.loadConfigs(dir);
        }
    }
}
