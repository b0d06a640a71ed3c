/*
 * Checks that the Ancient Remnant glyphs cast through the host world, charge their price, hurt the
 * target and leave the caster whole. Every execution session they start must also end. One
 * listener, registered in boot, feeds every ExecutionSessions entry into LOG, and world() empties
 * LOG before each cast so assertions see only that world's sessions. The Revenant and Void tests
 * reuse LOG, world, mana, made and startedAndEnded through static imports, so these helpers serve
 * all three classes. Further tests cover nesting of the spawn handler, the three-storm ring,
 * sparing of allies and refusals that charge nothing.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ancient_Desert_Stele_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Issue 17: the Ancient Remnant glyphs cast through the host, their child births and ally rejection. */
class RemnantCastingTest {
    /**
     * Filled only by the listener added in boot. An entry with a null reason marks a session start
     * and one with a reason marks its end, matched by id. It is package-visible and static so the
     * other casting test classes read the same list.
     */
    static final List<ExecutionSessions.Entry> LOG = new ArrayList<>();
    private static boolean listening;

    @BeforeAll
    static void boot() {
        Host.start(null);
        if (!listening) ExecutionSessions.listen(LOG::add);
        listening = true;
    }

    static Host.World world() {
        // Clearing before the world is built means LOG.isEmpty() in a refusal test proves that
        // this world's casts started nothing.
        LOG.clear();
        return new Host.World();
    }

    static double mana(Host.World w) {
        // Every world starts its caster with the mana that the tests treat as 1000, so the
        // expected balance after a cast is 1000 minus the price.
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    static <T> List<T> made(Host.World w, Class<T> type) {
        // seen() keeps removed entities too, which is what lets callers assert isRemoved() on
        // children that are already gone.
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Every session that started has ended, and at least one ended COMPLETED. */
    static void startedAndEnded() {
        // A start id without a matching end makes the counts differ, and an end without its start
        // fails containsAll. For example, [start 1, start 2, end 1 COMPLETED] fails on size 2
        // versus 1.
        var started = LOG.stream().filter(e -> e.reason() == null).map(ExecutionSessions.Entry::id).toList();
        var ended = LOG.stream().filter(e -> e.reason() != null).map(ExecutionSessions.Entry::id).toList();
        assertFalse(started.isEmpty());
        assertEquals(started.size(), ended.size(), LOG.toString());
        assertTrue(ended.containsAll(started), LOG.toString());
        assertTrue(LOG.stream().anyMatch(e -> e.reason() == ExecutionSession.EndReason.COMPLETED), LOG.toString());
    }

    /**
     * The ticks value is how long the world runs before anything is checked. A null child marks a
     * route that spawns nothing tracked, and for those the caster's position is checked instead.
     */
    static Stream<Arguments> glyphs() {
        // spell, entity the route makes (bound to the cast), price, ticks
        return Stream.of(
                Arguments.of("projectile ground_quake", EarthQuake_Entity.class, 50, 80),
                Arguments.of("projectile cursed_sandstorm", Cursed_Sandstorm_Entity.class, 50, 320),
                Arguments.of("self sandstorm_ring duration_down", Sandstorm_Entity.class, 280, 160),
                Arguments.of("touch desert_stele", Ancient_Desert_Stele_Entity.class, 45, 110),
                Arguments.of("self desert_stele_array", Ancient_Desert_Stele_Entity.class, 400, 210),
                Arguments.of("self remnant_triple_quake", EarthQuake_Entity.class, 420, 210),
                Arguments.of("touch remnant_stomp", EarthQuake_Entity.class, 240, 70),
                Arguments.of("self remnant_charge", null, 300, 140),
                Arguments.of("self remnant_tail_sweep", null, 180, 140));
    }

    @ParameterizedTest
    @MethodSource("glyphs")
    void castsReachTheirResult(String spell, Class<? extends Entity> child, int price, int ticks) {
        Host.World w = world();
        // Splits a row such as "self sandstorm_ring duration_down" into form, glyph and augment,
        // passed to cast as separate names.
        assertTrue(w.cast(spell.split(" ")));
        w.tick(ticks);
        startedAndEnded();
        // For example, ground_quake at price 50 must leave 1000 - 50 = 950 mana.
        if (price >= 0) assertEquals(1000 - price, mana(w), 1e-6);
        assertTrue(w.target.getHealth() < w.target.getMaxHealth(), "target unhurt");
        // The caster stays at exactly 20 health, so nothing the cast makes may hurt it.
        assertEquals(20, w.caster.getHealth(), 1e-6);
        if (child != null) {
            assertFalse(made(w, child).isEmpty());
            // Each child is bound to the cast: its native damage context names the caster.
            made(w, child).forEach(e -> assertSame(w.caster, NativeDamageContexts.context(e).caster()));
            // By the row's tick count every child must already be gone from the level.
            made(w, child).forEach(e -> assertTrue(e.isRemoved()));
        } else {
            // The charge runs the caster forward (+z); the sweep keeps it in place.
            assertEquals(spell.contains("charge"), w.caster.getZ() > 5);
        }
    }

    @Test
    void childrenAreBornThroughTheCast() {
        // Outside a cast the native add runs; inside, the handler decides; nesting restores the outer one.
        boolean[] seen = new boolean[3];
        // Outside any invoke, spawn runs the supplied add and returns its result, here true.
        assertTrue(RemnantCasting.spawn(null, () -> true));
        // The outer handler rejects every child, so seen[0] is false even though the add would
        // succeed.
        RemnantCasting.invoke(e -> false, () -> {
            seen[0] = RemnantCasting.spawn(null, () -> true);
            // The inner handler accepts, so seen[1] is true although the add itself returns false:
            // inside a cast the handler's answer wins.
            RemnantCasting.invoke(e -> true, () -> seen[1] = RemnantCasting.spawn(null, () -> false));
            // After the inner invoke returns, the outer handler applies again, so seen[2] is
            // false.
            seen[2] = RemnantCasting.spawn(null, () -> true);
        });
        assertFalse(seen[0]);
        assertTrue(seen[1]);
        assertFalse(seen[2]);

        // The ring: exactly three storms, born from the body's aiStep, each orbiting the spell frame.
        Host.World w = world();
        assertTrue(w.cast("self", "sandstorm_ring"));
        // Five ticks give the body time to run aiStep and spawn the ring.
        w.tick(5);
        List<Sandstorm_Entity> storms = made(w, Sandstorm_Entity.class);
        assertEquals(3, storms.size());
        for (Sandstorm_Entity storm : storms) {
            assertSame(w.caster, storm.getCaster());
            // The cast to RemnantStorm reads the spell frame that the storm orbits, which must be
            // set.
            assertNotNull(((RemnantStorm) storm).confluxRemnant$frame());
            // shouldBeSaved is false, so ring storms are never written out with the level.
            assertFalse(storm.shouldBeSaved());
        }
        // Five ticks in, the ring's session is still the one session running in this level.
        assertEquals(1, ExecutionSessions.running().stream().filter(s -> s.world() == w.level).count());
    }

    @Test
    void alliesAreSpared() {
        Host.World w = world();
        // This zombie is allied to the caster alone, so the stele's targeting must skip it.
        Zombie ally = new Zombie(EntityType.ZOMBIE, w.level) {
            @Override
            public boolean isAlliedTo(Entity other) {
                return other == w.caster || super.isAlliedTo(other);
            }
        };
        ally.moveTo(2.5, 1, 5.5, 0, 0);
        w.level.addFreshEntity(ally);
        assertTrue(w.cast("touch", "desert_stele"));
        w.tick(110);
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        // The target is hurt while the ally keeps full health.
        assertEquals(ally.getMaxHealth(), ally.getHealth(), 1e-6);

    }

    @Test
    void refusalsChargeNothing() {
        // Too little mana, then a stele with no target: nothing starts, nothing is charged.
        Host.World w = world();
        // 100 mana is below the tail sweep's price of 180, so that cast is refused.
        CapabilityRegistry.getMana(w.caster).setMana(100);
        w.cast("self", "remnant_tail_sweep");
        Spell spell = new Spell(GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_touch")),
                GlyphRegistry.getSpellpart(ResourceLocation.parse("cataclysm_nouveau:glyph_desert_stele")));
        // Resolving against a block miss gives the stele no entity to strike, so this cast must
        // also start nothing.
        new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onResolveEffect(w.level, BlockHitResult.miss(new Vec3(0.5, 1, 9.5), Direction.UP, new BlockPos(0, 1, 9)));
        w.tick(20);
        assertEquals(100, mana(w), 1e-6);
        // Neither refusal opened a session, so nothing was logged at all.
        assertTrue(LOG.isEmpty(), LOG.toString());
        assertTrue(made(w, Ancient_Desert_Stele_Entity.class).isEmpty());
    }
}
