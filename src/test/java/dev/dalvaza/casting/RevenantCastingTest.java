/*
 * Checks the Ignited Revenant, Aptrgangr and Ignited Berserker glyphs with the world, log and
 * assertion helpers shared from RemnantCastingTest. Each row places the target in front of the
 * caster and casts. After ticking it checks the full charge, whether the target was hurt, and that
 * each child is owned by or bound to the caster and then removed. A separate test follows the
 * ashen breath's billing per interval: three bills when extended twice, an early end when a later
 * bill cannot be paid, and refusal when even the first bill cannot.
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

import com.github.L_Ender.cataclysm.entity.projectile.Ashen_Breath_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import host.Host;
import java.util.stream.Stream;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Issue 18: the Ignited Revenant, Aptrgangr and Ignited Berserker glyphs, and the breath's channelled billing. */
class RevenantCastingTest {
    @BeforeAll
    static void boot() {
        // Reuses the shared boot so the host starts and the single LOG listener is registered only
        // once.
        RemnantCastingTest.boot();
    }

    static Stream<Arguments> glyphs() {
        // spell, entity the route makes (owned by the caster), price, ticks, whether the target (3 blocks ahead) is hurt
        return Stream.of(
                Arguments.of("self ashen_breath", Ashen_Breath_Entity.class, 50, 40, true),
                Arguments.of("projectile blazing_bone", Blazing_Bone_Entity.class, 25, 40, true),
                Arguments.of("self bone_storm", Blazing_Bone_Entity.class, 140, 205, false),
                Arguments.of("projectile axe_blade", Axe_Blade_Entity.class, 40, 90, true),
                Arguments.of("self aptrgangr_smash", Axe_Blade_Entity.class, 180, 130, true),
                Arguments.of("self berserker_cross_slash", null, 90, 165, true),
                Arguments.of("self berserker_sword_dance", null, 150, 165, true),
                Arguments.of("self berserker_spin", null, 180, 165, true));
    }

    @ParameterizedTest
    @MethodSource("glyphs")
    void castsReachTheirResult(String spell, Class<? extends Entity> made, int price, int ticks, boolean hurt) {
        Host.World w = RemnantCastingTest.world();
        // Places the target at z 3.5, facing yaw 180, which the row comment treats as three blocks
        // ahead of the caster.
        w.target.moveTo(0.5, 1, 3.5, 180, 0);
        assertTrue(w.cast(spell.split(" ")));
        w.tick(ticks);
        startedAndEnded();
        // Unlike the Remnant rows, every row here must charge exactly its price.
        assertEquals(1000 - price, mana(w), 1e-6);
        // This is an exact match with the row's flag, so the bone_storm row fails if the target is
        // hurt.
        assertEquals(hurt, w.target.getHealth() < w.target.getMaxHealth());
        if (made != null) {
            assertFalse(made(w, made).isEmpty());
            // Projectiles are bound through their owner, and other children through their native
            // damage context.
            made(w, made).forEach(e -> assertSame(w.caster, e instanceof Projectile p ? p.getOwner()
                    : NativeDamageContexts.context(e).caster()));
            made(w, made).forEach(p -> assertTrue(p.isRemoved()));
        }
    }

    @Test
    void breathBillsWhileItRunsAndEndsWhenUnpaid() {
        // Extended twice the breath lives 50 ticks and is billed at ages 1, 21 and 41.
        Host.World w = RemnantCastingTest.world();
        assertTrue(w.cast("self", "ashen_breath", "extend_time", "extend_time"));
        w.tick(60);
        // Three bills of 25 at ages 1, 21 and 41 leave 1000 - 75 = 925.
        assertEquals(1000 - 3 * 25, mana(w), 1e-6);
        startedAndEnded();

        // Enough for one bill: the second fails and ends the breath early.
        w = RemnantCastingTest.world();
        // 30 mana pays the age-1 bill, leaving 5, and cannot pay the age-21 bill.
        CapabilityRegistry.getMana(w.caster).setMana(30);
        assertTrue(w.cast("self", "ashen_breath", "extend_time", "extend_time"));
        // 21 ticks reach the second billing age, where payment fails and the breath is removed.
        w.tick(21);
        assertTrue(made(w, Ashen_Breath_Entity.class).get(0).isRemoved());
        // Only the first bill was taken: 30 - 25 = 5.
        assertEquals(5, mana(w), 1e-6);
        startedAndEnded();

        // Not even one bill: refused, nothing made, nothing charged.
        w = RemnantCastingTest.world();
        // 20 mana is less than one bill of 25, so the cast is refused before any session starts.
        CapabilityRegistry.getMana(w.caster).setMana(20);
        w.cast("self", "ashen_breath");
        w.tick(5);
        assertEquals(20, mana(w), 1e-6);
        assertTrue(LOG.isEmpty(), LOG.toString());
        assertTrue(made(w, Ashen_Breath_Entity.class).isEmpty());
    }
}
