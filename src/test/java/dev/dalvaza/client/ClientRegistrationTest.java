/*
 * Checks the client side of the mod against the Host test environment. Glyph items must take their
 * look from Cataclysm items, and the mod's effects must draw vanilla icons. A touch-cast spin with
 * no entity hit must spawn a PositionStormParticle, and vortex diagnostics must reach stderr when
 * the client config turns them on. Host.start runs once for the class, and each test builds its
 * own Host.World on it. The diagnostics test swaps System.err and rewrites the client config file,
 * then restores both in finally so later tests run with stderr back and diagnostics off.
 */
package dev.dalvaza.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.init.ModItems;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import dev.arsconflux.api.glyph.GlyphVisuals;
import dev.dalvaza.CataclysmEffects;
import dev.dalvaza.GlyphCatalog;
import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRegistrationTest {
    @BeforeAll
    static void load() {
        // Runs once before any test in the class. Every test after it creates a fresh Host.World
        // rather than sharing one.
        Host.start(null);
    }

    @Test
    void glyphsBorrowNativeLooksAndEffectsGetVanillaIcons() {
        // VOID_HOWITZER's icon stack and WAVE's native stack must be the Cataclysm items they
        // borrow their look from. RUNE has no native look, so nativeStack gives an empty stack for
        // it.
        assertEquals(ModItems.VOID_ASSULT_SHOULDER_WEAPON.get(), GlyphVisuals.icon(GlyphCatalog.VOID_HOWITZER).stack().getItem());
        assertEquals(ModItems.CERAUNUS.get(), GlyphClientExtensions.nativeStack(new ItemStack(GlyphCatalog.WAVE.getGlyph())).getItem());
        assertTrue(GlyphClientExtensions.nativeStack(new ItemStack(GlyphCatalog.RUNE.getGlyph())).isEmpty());

        var graphics = new GuiGraphics();
        // The array is of raw Holder, which is why the instance below needs the unchecked
        // suppression. Each effect's client extension must report that it drew its icon by
        // returning true.
        for (var effect : new net.minecraft.core.Holder[] {CataclysmEffects.CURSED_RAGE, CataclysmEffects.WATER_WALKING, CataclysmEffects.LAVA_WALKING}) {
            @SuppressWarnings("unchecked") var instance = new MobEffectInstance(effect, 100);
            assertTrue(IClientMobEffectExtensions.of(instance.getEffect().value()).renderInventoryIcon(instance, null, graphics, 0, 0, 0));
        }
        // One blit is recorded per icon, in draw order, so the list pairs with the loop order:
        // cursed rage to strength, water walking to dolphins grace, lava walking to fire
        // resistance.
        assertEquals(java.util.List.of("minecraft:strength", "minecraft:dolphins_grace", "minecraft:fire_resistance"),
                graphics.blits().stream().map(b -> b.sprite().name().toString()).toList());
    }

    @Test
    void anchorWhirlWithoutAnActorMakesAPositionStorm() {
        var world = new Host.World();
        var spell = new Spell(MethodTouch.INSTANCE, GlyphCatalog.SPIN);
        // A touch cast on the top face of the block at (3, 0, 3), aimed at its centre. Because it
        // hits a block and not an entity, the spin has no actor.
        new SpellResolver(new SpellContext(world.level, spell, world.caster, new LivingCaster(world.caster)))
                .onCastOnBlock(ItemStack.EMPTY, new BlockHitResult(new Vec3(3.5, 1, 3.5), Direction.UP, new BlockPos(3, 0, 3), false));
        // Twenty ticks gives the spell time to resolve and the client time to spawn its particles
        // before the check.
        world.tick(20);
        assertTrue(Minecraft.getInstance().particleEngine.getParticles().stream().anyMatch(PositionStormParticle.class::isInstance));
    }

    @Test
    void vortexDiagnosticsLogRenderedVortices(@TempDir Path dir) throws Exception {
        // The container is kept so the test can load configs from the temporary directory.
        var container = Host.start(null).container;
        PrintStream err = System.err;
        var log = new ByteArrayOutputStream();
        try {
            // Turns vortex diagnostics on by writing the client config into the temporary
            // directory and loading it.
            Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), "[diagnostics]\nvortex = true\n");
            container.loadConfigs(dir);
            var world = new Host.World();
            // stderr is captured only after config and world setup, so the log holds just what the
            // cast and the ticks print. Autoflush keeps each line in the buffer as it is written.
            System.setErr(new PrintStream(log, true));
            world.cast("touch", "void_vortex");
            world.tick(3);
        } finally {
            System.setErr(err);
            Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), "[diagnostics]\nvortex = false\n");
            container.loadConfigs(dir);
        }
        // The whole log is the failure message. The regex uses (?s) so .* can cross lines. It
        // needs an alive line whose renderCalls and arcCalls both begin with a digit from 1 to 9,
        // so both counters must be nonzero within three ticks.
        assertTrue(log.toString().contains("[Vortex diagnostic] tracking"), log.toString());
        assertTrue(log.toString().matches("(?s).*\\[Vortex diagnostic\\] alive .*renderCalls=[1-9].*arcCalls=[1-9].*"), log.toString());
    }
}
