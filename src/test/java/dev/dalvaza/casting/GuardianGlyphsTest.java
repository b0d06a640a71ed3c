/*
 * Casts each Ender Guardian glyph through the host and checks damage credit, mana cost, cleanup
 * and ownership. It reuses the world, made, mana, running and ally helpers from
 * HarbingerGlyphsTest. Each test builds its own world and ticks long enough for the action to
 * finish. It then reads the damage log, whose entries start with the victim and name the damage
 * type and the player who dealt it.
 */
package dev.dalvaza.casting;

import static dev.dalvaza.casting.HarbingerGlyphsTest.ally;
import static dev.dalvaza.casting.HarbingerGlyphsTest.made;
import static dev.dalvaza.casting.HarbingerGlyphsTest.mana;
import static dev.dalvaza.casting.HarbingerGlyphsTest.running;
import static dev.dalvaza.casting.HarbingerGlyphsTest.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.dalvaza.CataclysmConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The Ender Guardian glyphs cast through the host, with the caster owning what the body makes. */
class GuardianGlyphsTest {
    @Test
    void guardianBulletIsStagedThenFired() {
        var w = world();
        assertTrue(w.cast("projectile", "guardian_bullet", "harm"));
        var bullet = made(w, Ender_Guardian_Bullet_Entity.class).get(0);
        assertEquals(w.caster, bullet.getOwner());
        // One tick before the configured delay, the bullet is still held and the target is
        // untouched.
        w.tick(CataclysmConfig.guardianBulletDelay() - 1);
        assertEquals(3, bullet.getZ() - w.caster.getZ(), 0.2); // held three blocks ahead of the carrier
        assertEquals(20, w.target.getHealth());
        // After firing, both the bullet's thrown hit and Harm's indirect magic land, each credited
        // to the player.
        w.tick(30);
        assertTrue(bullet.isRemoved());
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("thrown by player")));
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("indirect_magic by player")));
        // The bullet with Harm costs 45 mana.
        assertEquals(1000 - 45, mana(w));
    }

    /** The caster acts each attack; the body's strike is the caster's (GuardianAdapterMixin). */
    @ParameterizedTest
    @CsvSource({"guardian_stomp, 320, indirect_magic", "gravity_punch, 160, mob_attack", "guardian_uppercut, 420, mob_attack",
            "guardian_blink, 180, mob_attack", "guardian_air_strike, 450, mob_attack", "guardian_rocket_punch, 160, mob_attack"})
    void bodyActions(String glyph, int cost, String damage) {
        var w = world();
        assertTrue(w.cast("self", glyph));
        // 215 ticks outlasts every action in the table, so the guardian session must have ended by
        // then.
        w.tick(215);
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains(damage + " by player")), w.damage()::toString);
        // No entry starts with player, so the caster is never hurt by its own action.
        assertFalse(w.damage().stream().anyMatch(d -> d.startsWith("player")));
        assertEquals(1000 - cost, mana(w));
        assertFalse(running(w, SpellGuardian.class));
        // The caster starts at z 0.5 and ends at 3.5 after blinking.
        if (glyph.equals("guardian_blink")) assertEquals(3.5, w.caster.getZ(), 0.01); // blinked next to the target
    }

    @Test
    void bodyChildrenBelongToTheCaster() {
        var w = world();
        w.cast("self", "guardian_stomp");
        w.tick(40);
        var runes = made(w, Void_Rune_Entity.class);
        assertFalse(runes.isEmpty());
        // Every rune the stomp makes carries a native damage context whose caster is the player.
        assertTrue(runes.stream().allMatch(r -> NativeDamageContexts.context(r).caster() == w.caster));

        var v = world();
        v.cast("self", "guardian_uppercut");
        v.tick(40);
        var bullets = made(v, Ender_Guardian_Bullet_Entity.class);
        assertEquals(5, bullets.size());
        // All five bullets report mode 2, the same value a native howitzer shell reports in
        // HarbingerGlyphsTest.
        assertTrue(bullets.stream().allMatch(b -> b.getOwner() == v.caster && ((ManagedProjectile) b).confluxCataclysm$mode() == 2));
    }

    @Test
    void voidVortexSparesAlliesAndTerrain() {
        var w = world();
        var ally = ally(w, 6.5);
        // The test ticks half the configured lifetime plus 40, so duration_down must shorten the
        // vortex at least that much.
        assertTrue(w.cast("touch", "void_vortex", "duration_down"));
        var vortex = made(w, Void_Vortex_Entity.class).get(0);
        assertEquals(w.target.blockPosition(), vortex.blockPosition());
        w.tick(CataclysmConfig.guardianVortexLifetime() / 2 + 40);
        assertTrue(vortex.isRemoved());
        assertFalse(running(w, Entity.class));
        assertTrue(w.target.getHealth() < 20);
        // The ally at z 6.5 keeps full health while the target is hurt, and 220 mana is spent.
        assertEquals(20, ally.getHealth());
        assertEquals(1000 - 220, mana(w));
        // The stone at y 0 along z 3..8 is still there, so the vortex breaks no blocks.
        for (int z = 3; z <= 8; z++) assertTrue(w.level.getBlockState(new BlockPos(0, 0, z)).is(Blocks.STONE));
    }

    @Test
    void refusedWithoutManaOrTarget() {
        var w = world();
        // 100 mana is below gravity punch's cost of 160, so the cast is refused and leaves mana,
        // health and sessions unchanged.
        CapabilityRegistry.getMana(w.caster).setMana(100);
        w.cast("self", "gravity_punch");
        w.tick(70);
        assertEquals(100, mana(w));
        assertEquals(20, w.target.getHealth());
        assertFalse(running(w, Entity.class));

        var v = world();
        // With the target gone, the blink is refused before billing, and the caster stays at z
        // 0.5.
        v.target.discard();
        v.cast("self", "guardian_blink");
        v.tick(5);
        assertEquals(1000, mana(v));
        assertEquals(0.5, v.caster.getZ());
        assertFalse(running(v, Entity.class));
    }
}
