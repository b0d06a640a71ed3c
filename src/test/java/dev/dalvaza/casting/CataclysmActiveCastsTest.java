/*
 * Tests how cataclysm casts are priced and gated. Mana is deducted only when a cast actually
 * starts, and a cooldown refuses repeat casts while reporting the longest one running. Cooldowns
 * survive a save and load of the caster, several exemptions lift them, and casters on the client
 * side store nothing. Config changes go through withServerConfig, which always reloads an empty
 * file afterwards so later tests see defaults. runes, store, glyph and name are lookups shared by
 * these tests.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.casting.PersistentCooldowns;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import host.Host;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Issue #21: the price of a cast is taken only when it really starts; cooldowns gate the next cast. */
class CataclysmActiveCastsTest {
    /**
     * Projectile method, Ignis fireball form and Harm, cast again and again to run into the
     * fireball's cooldown.
     */
    private static final String[] FIREBALL = {"projectile", "ignis_fireball", "harm"};

    @Test
    void chargeIsPaidOnlyWhenTheCastStarts() {
        Host.start(null);
        var w = new Host.World();
        var mana = CapabilityRegistry.getMana(w.caster);
        // Paid on success: Void Rune's 20 plus per_amplify 10 for the Amplify.
        w.cast("touch", "void_rune", "amplify");
        // One rune seen confirms the cast started. The count must stay at 1 through the refused
        // casts below.
        assertEquals(1, runes(w));
        assertEquals(970, mana.getCurrentMana());
        // Nothing when the start fails: no ground within reach below a target up in the air.
        w.target.setPos(0.5, 10, 5.5);
        w.cast("touch", "void_rune", "amplify");
        assertEquals(1, runes(w));
        assertEquals(970, mana.getCurrentMana());
        // Nothing when unaffordable: 25 covers the rune alone, not the rune with its Amplify.
        w.target.setPos(0.5, 1, 5.5);
        mana.setMana(25);
        w.cast("touch", "void_rune", "amplify");
        assertEquals(1, runes(w));
        assertEquals(25, mana.getCurrentMana());

        // A projectile form that cannot pay: its hit is denied, so nothing lands or resolves, nothing is taken.
        var p = new Host.World();
        CapabilityRegistry.getMana(p.caster).setMana(5);
        p.cast("projectile", "amethyst_cluster", "harm");
        p.tick(30);
        // An empty damage list shows the denied hit stopped both the form and Harm.
        assertEquals(List.of(), p.damage());
        assertEquals(5, CapabilityRegistry.getMana(p.caster).getCurrentMana());
    }

    @Test
    void cooldownRefusesUntilItRunsOutAndIsKeptWithTheCaster() {
        Host.start(null);
        var w = new Host.World();
        assertTrue(w.cast(FIREBALL));
        // The cooldown is 40 ticks from the cast, so after 15 ticks the rejection reports 25
        // remaining.
        assertEquals(40, CataclysmActiveCasts.remaining(w.caster, Ability.IGNIS_FIREBALL));
        w.tick(15);
        assertFalse(w.cast(FIREBALL));
        var rejection = ActiveCasts.lastRejection(w.caster);
        assertEquals(25, rejection.remainingTicks());
        assertEquals(name("ignis_fireball"), rejection.name().getString());
        // Several running: the longest is reported, with its glyph's name.
        store().extend(w.caster, Ability.WITHER_SMOKE.id, 100);
        Spell both = new Spell(List.of(MethodProjectile.INSTANCE, GlyphCatalog.projectile(Ability.IGNIS_FIREBALL),
                glyph(Ability.WITHER_SMOKE)));
        // rejection looks at every ability in the spell. With the fireball at 25 and the smoke at
        // 100, the 100 is reported.
        var longest = new CataclysmActiveCasts().rejection(new ActiveCastRequest(w.caster, both));
        assertEquals(100, longest.remainingTicks());
        assertEquals(name("wither_smoke"), longest.name().getString());
        // Kept in the caster's saved data: a save/load round trip keeps the deadline.
        var loaded = new ServerPlayer(w.level);
        loaded.load(w.caster.saveWithoutId(new CompoundTag()));
        assertEquals(25, CataclysmActiveCasts.remaining(loaded, Ability.IGNIS_FIREBALL));
        // 25 more ticks reach the end of the 40, so the next cast goes through.
        w.tick(25);
        assertTrue(w.cast(FIREBALL));

        // Exemptions: creative players (unless creative_cooldown), the caster's own switch, the global switch.
        assertTrue(secondCastAllowed(c -> c.setCreative(true)));
        // creative_cooldown puts cooldowns back on creative players, so the second cast is
        // refused.
        withServerConfig("[cooldowns]\ncreative_cooldown = true\n",
                () -> assertFalse(secondCastAllowed(c -> c.setCreative(true))));
        assertTrue(secondCastAllowed(c -> ActiveCasts.setCooldownsEnabled(c, false)));
        withServerConfig("[cooldowns]\nenabled = false\n", () -> assertTrue(secondCastAllowed(c -> { })));
        // Server only: nothing is stored or counted for a caster on the client side.
        var ghost = EntityType.ZOMBIE.create(new ClientLevel(Level.OVERWORLD));
        Spell fireball = new Spell(List.of(MethodProjectile.INSTANCE, GlyphCatalog.projectile(Ability.IGNIS_FIREBALL)));
        // Releasing a cast for this caster writes nothing to its persistent data. Even a direct
        // extend leaves remaining at 0.
        new CataclysmActiveCasts().released(new ActiveCastRequest(ghost, fireball), List.of(fireball));
        assertTrue(ghost.getPersistentData().isEmpty());
        store().extend(ghost, Ability.IGNIS_FIREBALL.id, 40);
        assertEquals(0, CataclysmActiveCasts.remaining(ghost, Ability.IGNIS_FIREBALL));
    }

    /**
     * Each call uses a fresh world, so it starts with no cooldown. The first cast must succeed,
     * and the second shows whether a cooldown applied.
     */
    private static boolean secondCastAllowed(Consumer<ServerPlayer> setup) {
        var w = new Host.World();
        setup.accept(w.caster);
        assertTrue(w.cast(FIREBALL));
        return w.cast(FIREBALL);
    }

    /** Runs body with the server config file holding toml, then loads an empty file (every default) again. */
    static void withServerConfig(String toml, Runnable body) {
        // IO failures are rethrown unchecked, because the helper declares no checked exceptions.
        try {
            Path file = Files.createTempFile("cataclysm_nouveau-server", ".toml");
            try {
                Files.writeString(file, toml);
                CataclysmConfig.SPEC.load(file);
                body.run();
            } finally {
                // An empty file resets every value to its default, and this runs even when body
                // throws. The file is deleted only after that reload.
                Files.writeString(file, "");
                CataclysmConfig.SPEC.load(file);
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long runes(Host.World w) {
        return w.seen().stream().filter(Void_Rune_Entity.class::isInstance).count();
    }

    private static PersistentCooldowns.Namespace store() {
        // This namespace id is where the mod keeps its cooldowns. extend and remaining both read
        // through it.
        return PersistentCooldowns.get(CarrierRegistry.id("cataclysm_nouveau:cooldowns"));
    }

    private static com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart glyph(Ability ability) {
        // Glyph paths are glyph_ plus the ability id, and orElseThrow fails the test when none
        // matches.
        return GlyphCatalog.ALL.stream().filter(g -> g.getRegistryName().getPath().equals("glyph_" + ability.id)).findFirst().orElseThrow();
    }

    private static String name(String id) {
        // This is the translated glyph name, compared with the name a rejection reports.
        return Component.translatable("cataclysm_nouveau.glyph_name.glyph_" + id).getString();
    }
}
