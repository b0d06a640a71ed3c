/*
 * Checks the Deepling and void weapon glyphs using the world, LOG and assertion helpers shared
 * from RemnantCastingTest. The table test checks charge, damage, sessions, each child's binding to
 * the caster and its removal, and that no arrow the world saw can be picked up. Other tests count
 * the howitzer's runes and the scatter arrow's shards, each with its own session. They also
 * compare shard damage with and without Amplify. A last test confirms that marking the caster, an
 * ally or nothing, and a glare without enough mana, all charge nothing and start no session.
 */
package dev.dalvaza.casting;

import static dev.dalvaza.casting.RemnantCastingTest.LOG;
import static dev.dalvaza.casting.RemnantCastingTest.made;
import static dev.dalvaza.casting.RemnantCastingTest.mana;
import static dev.dalvaza.casting.RemnantCastingTest.startedAndEnded;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Abyss_Mark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import host.Host;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

/** Issue 19: the Deepling and void weapon glyphs, the howitzer's managed children and the mark's ally filter. */
class VoidCastingTest {
    @BeforeAll
    static void boot() {
        // Reuses the shared boot, so LOG has a single listener across all three classes.
        RemnantCastingTest.boot();
    }

    static Stream<Arguments> glyphs() {
        // spell, entity the route makes (bound to the cast), price, ticks
        return Stream.of(
                Arguments.of("touch abyss_mark", Abyss_Mark_Entity.class, 320, 360),
                Arguments.of("self priest_glare", null, 80, 65),
                Arguments.of("projectile void_howitzer", Void_Howitzer_Entity.class, 350, 120),
                Arguments.of("projectile void_scatter_arrow", Void_Scatter_Arrow_Entity.class, 120, 60));
    }

    @ParameterizedTest
    @MethodSource("glyphs")
    void castsReachTheirResult(String spell, Class<? extends Entity> child, int price, int ticks) {
        Host.World w = RemnantCastingTest.world();
        assertTrue(w.cast(spell.split(" ")));
        w.tick(ticks);
        startedAndEnded();
        assertEquals(1000 - price, mana(w), 1e-6);
        assertTrue(w.target.getHealth() < w.target.getMaxHealth(), "target unhurt");
        if (child != null) {
            assertFalse(made(w, child).isEmpty());
            made(w, child).forEach(e -> assertSame(w.caster, NativeDamageContexts.context(e).caster()));
            made(w, child).forEach(e -> assertTrue(e.isRemoved()));
        }
        // Every arrow the world saw, whether the cast spawned it directly or as a child, must have
        // pickup set to DISALLOWED.
        made(w, AbstractArrow.class).forEach(a -> assertEquals(AbstractArrow.Pickup.DISALLOWED, a.pickup));
    }

    @ParameterizedTest
    @CsvSource({"void_howitzer, 12", "void_scatter_arrow, 6"})
    void runesAndShardsAreManaged(String form, int count) {
        Host.World w = RemnantCastingTest.world();
        assertTrue(w.cast("projectile", form));
        w.tick(120);
        // Runes and shards are counted together because each form spawns only one kind: 12 for the
        // howitzer and 6 for the scatter arrow.
        var children = Stream.concat(made(w, Void_Rune_Entity.class).stream(), made(w, Void_Shard_Entity.class).stream()).toList();
        assertEquals(count, children.size());
        children.forEach(e -> assertSame(w.caster, NativeDamageContexts.context(e).caster()));
        // One session for the shell and one per child, each ended.
        assertEquals(count + 1, LOG.stream().filter(e -> e.reason() == null).count());
        startedAndEnded();
    }

    /** The scatter arrow's shards hit harder with Amplify. */
    @Test
    void scatterShardsFollowAmplify() {
        assertTrue(shardHit("amplify") > shardHit());
    }

    private static double shardHit(String... augments) {
        Host.World w = RemnantCastingTest.world();
        w.cast(Stream.concat(Stream.of("projectile", "void_scatter_arrow"), Stream.of(augments)).toArray(String[]::new));
        w.tick(20);
        // Takes damage lines that start with zombie and mention being thrown by the player, parses
        // the third space-separated field as the amount and keeps the largest. orElseThrow fails
        // the test if no shard hit within 20 ticks.
        return w.damage().stream().filter(d -> d.startsWith("zombie") && d.contains(" thrown by player"))
                .mapToDouble(d -> Double.parseDouble(d.split(" ")[2])).max().orElseThrow();
    }

    @Test
    void markRefusesAlliesAndMissingTargets() {
        Host.World w = RemnantCastingTest.world();
        Zombie ally = new Zombie(EntityType.ZOMBIE, w.level) {
            @Override
            public boolean isAlliedTo(Entity other) {
                return other == w.caster || super.isAlliedTo(other);
            }
        };
        ally.moveTo(2.5, 1, 3.5, 0, 0);
        w.level.addFreshEntity(ally);
        // Marking the caster itself and marking an ally must both be refused.
        w.castOn(w.caster, "touch", "abyss_mark");
        w.castOn(ally, "touch", "abyss_mark");
        Spell spell = new Spell(GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_touch")),
                GlyphRegistry.getSpellpart(ResourceLocation.parse("cataclysm_nouveau:glyph_abyss_mark")));
        // A block miss gives the mark no entity, which makes a third refusal.
        new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onResolveEffect(w.level, BlockHitResult.miss(new Vec3(0.5, 1, 9.5), Direction.UP, new BlockPos(0, 1, 9)));
        w.tick(5);
        // None of the three mark attempts took any mana.
        assertEquals(1000, mana(w), 1e-6);
        // Too little mana for the glare.
        CapabilityRegistry.getMana(w.caster).setMana(50);
        w.cast("self", "priest_glare");
        w.tick(20);
        assertEquals(50, mana(w), 1e-6);
        // Since world() cleared LOG, an empty log proves that none of the four refused casts
        // started a session.
        assertTrue(LOG.isEmpty(), LOG.toString());
        assertTrue(made(w, Abyss_Mark_Entity.class).isEmpty());
    }
}
