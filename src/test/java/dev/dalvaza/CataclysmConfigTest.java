/*
 * Checks that the config files change what casts and phantom rendering do. Each test writes the
 * server and client TOML files into a temp directory and loads them through the host container, so
 * out-of-range values can also be shown to fall back. Config values are shared with other tests in
 * the same JVM, so each test asserts inside try and reloads empty files in finally. castRune gives
 * a three-value fingerprint (mana spent, target health, cooldown left). That fingerprint is
 * compared against both configured and default numbers.
 */
package dev.dalvaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.dalvaza.casting.CataclysmActiveCasts;
import host.Host;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue #25: the config files the container registers change what a cast does; bad values fall back. */
class CataclysmConfigTest {
    /**
     * JUnit creates a fresh directory for each test, and load writes both files into it.
     */
    @TempDir
    Path dir;

    @Test
    void serverConfigFileChangesACast() throws IOException {
        load("[mana]\nvoid_rune = 50\n[cooldowns.ticks]\nvoid_rune = 40\n[damage_augments]\nfraction = 0.5\n", "");
        try {
            // Mana 50 + 10 per Amplify; cooldown 40; Amplify adds half the rune's base 7 (instead of the minimum 2).
            assertEquals(List.of(60.0, 9.5F, 25L), castRune());
        } finally {
            restoreDefaults();
        }
        // With the defaults back, mana is 20 + 10 = 30. Damage is 7 + 2 = 9, which leaves 11 of 20
        // health, and 0 cooldown ticks are left after the 15 ticked.
        assertEquals(List.of(30.0, 11F, 0L), castRune());
    }

    @Test
    void clientConfigFileChangesAPhantomSetting() throws IOException {
        load("", "[action_phantoms]\nfirst_person_opacity = 0.5\n");
        try {
            // The caster is the local player, in first person: its Gravity Punch phantom is drawn at the file's opacity.
            var w = new Host.World();
            var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
            // The buffers are cleared before casting, so only draws recorded after this cast are
            // inspected.
            buffers.clear();
            assertTrue(w.cast("self", "gravity_punch"));
            w.tick(2);
            // Only translucent entity draws with the Ender Guardian texture count as the phantom
            // body. Every other draw in the buffers is ignored.
            var body = buffers.drawn().stream().filter(b -> b.type().toString().contains("entity_translucent")
                            && b.type().texture().map(t -> t.getPath().equals("textures/entity/ender_guardian.png")).orElse(false))
                    .flatMap(b -> b.vertices().stream()).toList();
            assertFalse(body.isEmpty());
            // Alpha is a 0–255 value, so opacity 0.5 gives Math.round(127.5f) = 128 on the last
            // body vertex.
            assertEquals(Math.round(255 * 0.5F), body.getLast().alpha);
        } finally {
            restoreDefaults();
        }
        // Once the empty files are loaded, the first-person opacity is back at its default of
        // 0.10.
        assertEquals(0.10F, CataclysmClientConfig.phantomOpacity(true));
    }

    @Test
    void valuesOutOfRangeFallBackToTheirDefaults() throws IOException {
        load("[mana]\nvoid_rune = -5\n[cooldowns.ticks]\nvoid_rune = 100000\n[damage_augments]\nfraction = 1.5\n",
                "[action_phantoms]\nscale = 7.0\nopacity = -1.0\n");
        try {
            // Negative mana, a 100000-tick cooldown and a fraction of 1.5 are each rejected, so
            // the fingerprint equals the default one exactly.
            assertEquals(List.of(30.0, 11F, 0L), castRune());
            // Scale 7.0 and opacity -1.0 also fall back, to 1 and 0.28.
            assertEquals(1F, CataclysmClientConfig.phantomScale());
            assertEquals(0.28F, CataclysmClientConfig.phantomOpacity(false));
        } finally {
            restoreDefaults();
        }
    }

    /** Touch Void Rune with Amplify on the target: mana taken, target health after the strike, cooldown left. */
    private static List<Object> castRune() {
        var w = new Host.World();
        w.cast("touch", "void_rune", "amplify");
        w.tick(15);
        // 1000 is the caster's starting mana in the host world, so the difference is what the cast
        // cost.
        return List.of(1000 - CapabilityRegistry.getMana(w.caster).getCurrentMana(), w.target.getHealth(),
                CataclysmActiveCasts.remaining(w.caster, Ability.VOID_RUNE));
    }

    /** Writes both files and loads them as the start command does with --config. */
    private void load(String server, String client) throws IOException {
        Files.writeString(dir.resolve("cataclysm_nouveau-server.toml"), server);
        Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), client);
        // Two entries are expected, one for each file, which shows both file names were
        // recognised.
        assertEquals(2, Host.start(null).container.loadConfigs(dir).size());
    }

    /** Empty files: every value back to its default, for the other tests sharing this JVM. */
    private void restoreDefaults() throws IOException {
        load("", "");
    }
}
