/*
 * Casts the Leviathan glyphs through the host and checks their payload entities, who they credit,
 * the mana charged, and how their sessions end. Each world() clears LOG, but sessions from earlier
 * worlds may keep running and log their ends into it later. So started() counts only starts, and
 * ended() counts only ends whose id matches a start in the current log. owner() reads the caster
 * credit from each Leviathan payload type, and ally() makes a zombie that treats the caster as a
 * friend, for the tests where allies must be spared.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSessions;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Issue 16: the Leviathan glyphs cast through the host, and the rules their routes rest on. */
class LeviathanCastingTest {
    /**
     * Filled by the listener in boot. A null reason marks a start; any other reason marks an end.
     */
    private static final List<ExecutionSessions.Entry> LOG = new ArrayList<>();

    @BeforeAll
    static void boot() {
        Host.start(null);
        ExecutionSessions.listen(LOG::add);
    }

    /**
     * Unlike the Ignis tests, this does not clear delivered packets, since no test here reads
     * them.
     */
    private static Host.World world() {
        LOG.clear();
        return new Host.World();
    }

    private static double mana(Host.World w) {
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    private static long started() {
        return LOG.stream().filter(e -> e.reason() == null).count();
    }

    /** Sessions started in this world that have ended (sessions of earlier worlds may still be running). */
    private static long ended() {
        // Collects the ids of the sessions that started in this log, so that a late end from an
        // earlier world is not counted.
        var ids = LOG.stream().filter(e -> e.reason() == null).map(ExecutionSessions.Entry::id).toList();
        return LOG.stream().filter(e -> e.reason() != null && ids.contains(e.id())).count();
    }

    /** Who a Leviathan payload credits its damage to. */
    private static Entity owner(Entity e) {
        // Each Leviathan type keeps its credit in a different accessor or field. An unlisted type
        // gives null, which fails the owner check.
        if (e instanceof Projectile p) return p.getOwner();
        if (e instanceof Abyss_Mine_Entity mine) return mine.getCaster();
        if (e instanceof Abyss_Blast_Portal_Entity portal) return portal.getCaster();
        if (e instanceof Dimensional_Rift_Entity rift) return rift.getCaster();
        if (e instanceof Abyss_Blast_Entity beam) return beam.caster;
        if (e instanceof Tidal_Tentacle_Entity tentacle) return tentacle.getOwner();
        return null;
    }

    /** A zombie that counts the caster as its ally. */
    private static Zombie ally(Host.World w, double x, double z) {
        // An anonymous subclass whose isAlliedTo returns true only for the caster. This gives the
        // blast routes a known ally to leave alone.
        Zombie ally = new Zombie(EntityType.ZOMBIE, w.level) {
            @Override
            public boolean isAlliedTo(Entity other) { return other == w.caster; }
        };
        ally.moveTo(x, 1, z, 180, 0);
        w.level.addFreshEntity(ally);
        return ally;
    }

    /**
     * Columns: the spell words split on spaces, the payload's simple class name, the ticks to run,
     * the expected price, whether the target is hurt, and whether every session has ended.
     */
    @ParameterizedTest
    @CsvSource({
            "projectile abyss_orb, Abyss_Orb_Entity, 100, 60, true, true",
            "touch abyss_mine, Abyss_Mine_Entity, 40, 80, true, true",
            "self abyss_blast, Abyss_Blast_Entity, 130, 320, true, true",
            "touch abyss_bombardment, Abyss_Blast_Portal_Entity, 290, 300, true, true",
            "touch dimensional_rift duration_down, Dimensional_Rift_Entity, 310, 650, true, true",
            "touch tidal_tentacle, Tidal_Tentacle_Entity, 60, 140, true, true",
            "touch abyss_minefield, Abyss_Mine_Entity, 40, 450, false, false",
            "touch abyss_bombardment_array, Abyss_Blast_Portal_Entity, 400, 600, true, true",
            "self abyss_orb_array, Abyss_Orb_Entity, 300, 300, true, true",
            "self abyss_triple_blast, Abyss_Blast_Entity, 260, 480, true, true"})
    void eachGlyphReachesItsResult(String spell, String type, int ticks, int price, boolean hurts, boolean ends) {
        Host.World w = world();
        assertTrue(w.cast(spell.split(" ")));
        w.tick(ticks);
        // Matches on the simple class name, so the CSV can name the Abyss_Orb_Entity type without
        // it being imported.
        List<Entity> made = w.seen().stream().filter(e -> e.getClass().getSimpleName().equals(type)).toList();
        assertFalse(made.isEmpty(), type + " made");
        made.forEach(e -> assertEquals(w.caster, owner(e), type + " owned by the caster"));
        assertEquals(1000 - price, mana(w), 1e-6);
        assertEquals(hurts, w.target.getHealth() < w.target.getMaxHealth());
        assertTrue(started() >= 1);
        // The check works both ways: a row with ends false fails if every session has finished.
        assertEquals(ends, ended() == started(), "sessions ended");
        // Payload removal is checked only for routes whose sessions have ended, since a live mine
        // is expected to stay.
        if (ends) assertTrue(made.stream().allMatch(Entity::isRemoved), "payloads gone");
    }

    @Test
    void blastsSpareAllies() {
        // A mine under an ally stays armed; the enemy stepping on it sets it off, and its blast spares the ally.
        Host.World w = world();
        Zombie friend = ally(w, -2.5, 5.5);
        // The mine goes on the ally's spot at (-2.5, 5.5). Twenty ticks later it must still be
        // there, so an ally standing on it does not set it off.
        assertTrue(w.castOn(friend, "touch", "abyss_mine"));
        w.tick(20);
        Abyss_Mine_Entity mine = (Abyss_Mine_Entity) w.seen().stream().filter(Abyss_Mine_Entity.class::isInstance).findFirst().orElseThrow();
        assertFalse(mine.isRemoved());
        // Moving the enemy half a block from the mine is enough to set it off within 5 ticks.
        w.target.moveTo(-2.0, 1, 5.5);
        w.tick(5);
        assertTrue(mine.isRemoved());
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        assertEquals(friend.getMaxHealth(), friend.getHealth());

        // An Abyss Blast through an ally standing in the line hurts only the enemy behind it.
        w = world();
        // A fresh world, with the ally at z 3 standing on the line the beam takes from the caster.
        friend = ally(w, 0.5, 3);
        assertTrue(w.cast("self", "abyss_blast"));
        w.tick(40);
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        assertEquals(friend.getMaxHealth(), friend.getHealth());
    }

    @Test
    void abyssBlastFollowsTheView() {
        Host.World w = world();
        // With yaw 90 the beam points along -x. Thirty ticks without damage show it does not aim
        // at the target on its own.
        w.caster.setYRot(90); // looking along -x, away from the target
        assertTrue(w.cast("self", "abyss_blast"));
        w.tick(30);
        assertEquals(w.target.getMaxHealth(), w.target.getHealth());
        // Turning back within the same beam brings damage within 5 ticks.
        w.caster.setYRot(0); // turned back to the target while the beam fires
        w.tick(5);
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        // Only one beam exists, so turning the view redirects the beam instead of firing a new
        // one.
        assertTrue(w.seen().stream().filter(Abyss_Blast_Entity.class::isInstance).count() == 1);
    }

    @Test
    void tripleBlastBeamsShareOneCharge() {
        // 200 mana pays two 80-mana beats; the third beat fails and cancels the whole volley.
        Host.World w = world();
        // The full price in the table is 480, more than 200, yet the cast starts. So the charge is
        // taken per beat, not all at once.
        CapabilityRegistry.getMana(w.caster).setMana(200);
        assertTrue(w.cast("self", "abyss_triple_blast"));
        w.tick(260);
        List<Entity> beams = w.seen().stream().filter(Abyss_Blast_Entity.class::isInstance).toList();
        assertEquals(2, beams.size());
        assertTrue(beams.stream().allMatch(Entity::isRemoved));
        // 200 - 2 x 80 = 40. The failed third beat charges nothing and spawns no third beam.
        assertEquals(40, mana(w), 1e-6);
        // Cancelling the volley must end every session that started.
        assertEquals(started(), ended());
    }

    @Test
    void refusedWithoutManaOrTarget() {
        Host.World w = world();
        // 10 mana is below the mine's price of 80 in the table, so no mine appears and nothing is
        // charged.
        CapabilityRegistry.getMana(w.caster).setMana(10);
        w.cast("touch", "abyss_mine");
        w.tick(5);
        assertTrue(w.seen().stream().noneMatch(Abyss_Mine_Entity.class::isInstance));
        assertEquals(10, mana(w), 1e-6);

        // Tidal Tentacle needs a living non-ally: cast on oneself it launches nothing and charges nothing.
        w = world();
        w.cast("self", "tidal_tentacle");
        w.tick(5);
        assertTrue(w.seen().stream().noneMatch(Tidal_Tentacle_Entity.class::isInstance));
        assertEquals(1000, mana(w), 1e-6);
        // No session starts either, so the target check comes before the session opens.
        assertEquals(0, started());
    }
}
