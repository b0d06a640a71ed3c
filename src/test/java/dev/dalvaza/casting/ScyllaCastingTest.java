/*
 * Checks the Scylla glyphs in the host world, using private helpers instead of the shared LOG.
 * Session checks read ExecutionSessions directly: running() filtered to this level, log() size
 * differences, and startedCount(). The table test casts each glyph and runs 210 ticks. It then
 * checks the charge, the spawned entity matched by type-id suffix and removed, projectile
 * ownership, damage credited to the caster, and that no session is left running. Further tests
 * cover water walking with the anchor leap into a wall, a single-shot anchor that stays in place,
 * and claw patterns acted on a block. They also cover refusals, clamping of the configured storm
 * damage, the field's radius and duration, and the thunder cloud's spear timing.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.CataclysmEffects;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The Scylla glyphs cast through the host, and the rules their routes rest on. */
class ScyllaCastingTest {
    @BeforeAll
    static void boot() {
        // No LOG listener is registered here, so session checks compare ExecutionSessions counts
        // taken before and after a cast.
        Host.start(null);
    }

    private static double mana(Host.World w) {
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    private static <T extends Entity> List<T> made(Host.World w, Class<T> type) {
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Sessions of this world still running. */
    private static long running(Host.World w) {
        // Filtering by level ignores sessions from other tests' worlds that may still be running.
        return ExecutionSessions.running().stream().filter(s -> s.world() == w.level).count();
    }

    /**
     * Each glyph in its spell: the charge taken, the entity it makes (by type id), the target hurt by
     * the caster, and every session it started ended.
     */
    @ParameterizedTest
    @CsvSource({
        "touch bolt_strike,         80,  bolt_strike",
        "projectile ceraunus,       60,  player_ceraunus",
        "projectile wave,           90,  wave",
        "projectile water_spear,    90,  water_spear",
        "projectile lightning_spear, 110, lightning_spear",
        "projectile spark,          120, spark",
        "touch storm_serpent,       160, storm_serpent",
        "touch lightning_storm,     180, lightning_storm",
        "touch lightning_field,     160, lightning_area_effect",
        "touch storm_burst,         500, ",
        "touch thunder_cloud,       650, lightning_spear",
        "touch lightning_row,       320, lightning_storm",
        "self thunder_combo,        700, ",
        "self anchor_spin,          300, ",
    })
    void glyphReachesItsResult(String spell, Double cost, String made) {
        var w = new Host.World();
        assertTrue(w.cast(spell.split(" ")));
        // A single-shot anchor stays until its session ends with the carrier's 200-tick expiry.
        w.tick(210);
        // For example, ceraunus at cost 60 must leave 940 mana.
        if (cost != null) assertEquals(1000 - cost, mana(w), 1e-6);
        if (made != null) {
            // Matching on the end of the type's string lets a row name a type id such as
            // player_ceraunus without importing its class.
            var entities = w.seen().stream().filter(e -> e.getType().toString().endsWith(made)).toList();
            assertFalse(entities.isEmpty(), made);
            entities.forEach(e -> assertTrue(e.isRemoved(), "left behind: " + e));
            // Only projectiles have an owner to compare, so other entities are checked solely for
            // removal.
            entities.stream().filter(Projectile.class::isInstance)
                    .forEach(e -> assertSame(w.caster, ((Projectile) e).getOwner()));
        }
        assertTrue(w.target.getHealth() < 20, "target unhurt");
        // The hurt must be credited to the caster, not just happen.
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertEquals(0, running(w));
    }

    @Test
    void waterWalkingAndAnchorPlunge() {
        var w = new Host.World();
        assertTrue(w.cast("self", "water_walking"));
        assertTrue(w.caster.hasEffect(CataclysmEffects.WATER_WALKING));
        // Water walking costs 60, leaving 1000 - 60 = 940.
        assertEquals(940, mana(w), 1e-6);

        // The plunge needs a block within the anchor's range: a wall ahead of the caster, with the
        // zombie out of the anchor's path but near the landing.
        w.target.moveTo(3.5, 1, 10.5, 180, 0);
        for (int x = -2; x <= 2; x++) {
            // The stone wall spans x -2 to 2 and y 1 to 12 at z 12, set with flag 3.
            for (int y = 1; y <= 12; y++) w.level.setBlock(new BlockPos(x, y, 12), Blocks.STONE.defaultBlockState(), 3);
        }
        // The log size is recorded first so that only this leap's entries are counted below.
        int before = ExecutionSessions.log().size();
        assertTrue(w.cast("self", "anchor_leap"));
        double farthest = 0;
        // Ticks until this level has no session running, capped at 160, and records the furthest z
        // the caster reached.
        for (int i = 0; i < 160 && running(w) > 0; i++) {
            w.tick();
            farthest = Math.max(farthest, w.caster.getZ());
        }
        // The leap costs 600, taking the balance from 940 to 340.
        assertEquals(340, mana(w), 1e-6);
        // Reaching past z 10 shows the caster was pulled toward the wall at z 12.
        assertTrue(farthest > 10, "pulled to the anchor: " + farthest);
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertEquals(0, running(w));
        var log = ExecutionSessions.log().subList(before, ExecutionSessions.log().size());
        // The leap adds exactly two entries: one start and one end.
        assertEquals(2, log.size());
        assertTrue(w.seen().stream().filter(e -> e.getType().toString().endsWith("player_ceraunus")).allMatch(Entity::isRemoved));
    }

    /** A single-shot anchor stays where it hit, neither returning nor falling, while its session runs. */
    @Test
    void singleShotAnchorStaysWhereItHit() {
        var w = new Host.World();
        w.cast("projectile", "ceraunus");
        // Ticks until the target first loses health, for at most 20 ticks, so the anchor has just
        // hit.
        for (int i = 0; i < 20 && w.target.getHealth() == 20; i++) w.tick();
        var anchor = w.seen().stream().filter(e -> e.getType().toString().endsWith("player_ceraunus")).findFirst().orElseThrow();
        Vec3 hit = anchor.position();
        w.tick(40);
        // Forty ticks later the anchor's session is still the one running in this level.
        assertEquals(1, running(w));
        assertFalse(anchor.isRemoved());
        // Exact Vec3 equality: the anchor has not moved at all.
        assertEquals(hit, anchor.position());
    }

    /** On a block target the claw patterns are acted by a body standing at the block. */
    @ParameterizedTest
    @CsvSource({"thunder_combo, 700", "anchor_spin, 300"})
    void clawPatternOnBlock(String glyph, double cost) {
        var w = new Host.World();
        var spell = new Spell(List.of(GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_touch")),
                GlyphRegistry.getSpellpart(ResourceLocation.parse("cataclysm_nouveau:glyph_" + glyph))));
        // The hit is the top face of the block at (0, 0, 3), at location (0.5, 1, 3.5).
        var block = new BlockHitResult(new Vec3(0.5, 1, 3.5), Direction.UP, new BlockPos(0, 0, 3), false);
        int before = ExecutionSessions.log().size();
        // Resolving with onCastOnBlock gives the claw pattern a block target, not an entity.
        assertTrue(new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onCastOnBlock(ItemStack.EMPTY, block));
        w.tick(120);
        assertEquals(1000 - cost, mana(w), 1e-6);
        // The pattern adds one start and one end entry.
        assertEquals(2, ExecutionSessions.log().size() - before);
        assertSame(w.caster, w.target.getLastHurtByMob());
        // The caster is still at (0.5, 1, 0.5), not at the block, because the body standing at the
        // block acts the pattern.
        assertEquals(new Vec3(0.5, 1, 0.5), w.caster.position());
    }

    @Test
    void refusedWithoutManaOrTarget() {
        var w = new Host.World();
        // 10 mana is far below the lightning storm's cost of 180.
        CapabilityRegistry.getMana(w.caster).setMana(10);
        w.cast("touch", "lightning_storm");
        w.tick(20);
        assertEquals(10, mana(w), 1e-6);
        assertTrue(made(w, Lightning_Storm_Entity.class).isEmpty());
        assertEquals(20, w.target.getHealth());

        // The claw combo acts through an allied body: a hostile touched target gives it none.
        CapabilityRegistry.getMana(w.caster).setMana(1000);
        // startedCount shows whether the refused combo opened any session, since this class keeps
        // no LOG.
        long started = ExecutionSessions.startedCount();
        w.cast("touch", "thunder_combo");
        w.tick(20);
        assertEquals(1000, mana(w), 1e-6);
        assertEquals(started, ExecutionSessions.startedCount());
        assertEquals(20, w.target.getHealth());
    }

    /** Config damage, negative values clamped to 0, reaches both cast storms and those the body spawns. */
    @Test
    void stormDamageFromConfig() {
        // The config field is static and shared by every test, so it is restored in finally even
        // if an assertion fails.
        double saved = CMCommonConfig.Scylla.LightningStormDamage;
        try {
            var w = new Host.World();
            w.cast("touch", "lightning_row");
            w.tick(60);
            var row = made(w, Lightning_Storm_Entity.class);
            // The row makes six storms, each carrying 6.0 damage from the saved config and
            // crediting the caster.
            assertEquals(6, row.size());
            row.forEach(s -> assertEquals(6.0f, s.getDamage()));
            row.forEach(s -> assertSame(w.caster, s.getCaster()));

            // A negative configured damage must be clamped to 0.
            CMCommonConfig.Scylla.LightningStormDamage = -5;
            var v = new Host.World();
            v.cast("touch", "lightning_storm");
            v.cast("touch", "lightning_row");
            v.tick(60);
            var storms = made(v, Lightning_Storm_Entity.class);
            // Seven storms come from one lightning_storm plus the row's six, and all of them carry
            // 0 damage.
            assertEquals(7, storms.size());
            storms.forEach(s -> assertEquals(0f, s.getDamage()));
        } finally {
            CMCommonConfig.Scylla.LightningStormDamage = saved;
        }
    }

    /**
     * The field's radius is 3 plus AOE; after its 12-tick wait it lasts the config's duration scaled
     * by Extend Time, shrinking to half a block.
     */
    @Test
    void fieldRadiusAndDuration() {
        var w = new Host.World();
        w.cast("touch", "lightning_field");
        var plain = made(w, Lightning_Area_Effect_Entity.class).get(0);
        // With no AOE the radius is 3 + 0 = 3, and the duration is the unextended 160.
        assertEquals(3f, plain.getRadius());
        assertEquals(160, plain.getDuration());
        var v = new Host.World();
        v.cast("touch", "lightning_field", "aoe", "extend_time");
        var wide = made(v, Lightning_Area_Effect_Entity.class).get(0);
        // One AOE gives 3 + 1 = 4, and one Extend Time scales the duration from 160 to 240.
        assertEquals(4f, wide.getRadius());
        assertEquals(240, wide.getDuration());
        v.tick(12 + 120);
        // After the 12-tick wait, 120 of the 240 ticks have passed, so the radius shrinks linearly
        // toward 0.5: 4 - 3.5 * 120 / 240 = 2.25.
        assertEquals(4f - 3.5f * 120 / 240, wide.getRadius(), 0.05);
    }

    /** The cloud rains spears only after its warmup, every 5 ticks of a 31-tick attack scaled by duration. */
    @Test
    void thunderCloudTiming() {
        var w = new Host.World();
        w.cast("touch", "thunder_cloud");
        w.tick(40);
        // Forty ticks are still inside the warmup, so no spears exist yet.
        assertTrue(made(w, Lightning_Spear_Entity.class).isEmpty());
        w.tick(40);
        // A 31-tick attack with a spear every 5 ticks fires at ticks 0, 5 and so on up to 30,
        // which makes 7 spears.
        assertEquals(7, made(w, Lightning_Spear_Entity.class).size());
        assertEquals(0, running(w));

        var v = new Host.World();
        v.cast("touch", "thunder_cloud", "extend_time");
        v.tick(100);
        // 47 attack ticks: the 31-tick cycle of 7 spears, then 4 more.
        assertEquals(11, made(v, Lightning_Spear_Entity.class).size());
        assertEquals(0, running(v));
        // Each spear carries its cast through the ScyllaPayload accessor.
        made(v, Lightning_Spear_Entity.class).forEach(s -> assertNotNull(((ScyllaPayload) s).confluxScylla$cast()));
    }
}
