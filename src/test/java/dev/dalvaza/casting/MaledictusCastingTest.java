/*
 * Casts the Maledictus glyphs through the host and checks their entities, damage credit, mana
 * charge and session ends. It also checks the rage stacks that scale arrow and halberd damage. The
 * host and a damage listener are set up once in a static block. The listener records every
 * uncancelled incoming hit into HITS, and hitsBy() keeps only the hits whose source is the caster.
 * There is no private session log: world() saves the current size of ExecutionSessions.log() in
 * logStart, and sessionsStartedAndEnded() checks only the entries after it. So world() must be
 * called before any cast whose sessions a test checks.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The Maledictus glyphs cast through the host, and the rage and attribution rules they rest on. */
class MaledictusCastingTest {
    /** Hits that reached a living entity (the incoming-damage event was not cancelled). */
    private static final List<LivingIncomingDamageEvent> HITS = new ArrayList<>();

    static {
        // Runs once, when the class loads, so the host and listener exist before any test instance
        // is made.
        Host.start(null);
        // LOWEST priority means the listener sees the amount after other listeners have adjusted
        // it. The false flag skips cancelled events, so HITS holds only hits that went through.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingIncomingDamageEvent.class, HITS::add);
    }

    /**
     * Set by each world() call. Later checks in the same test count only the log entries after it.
     */
    private int logStart;

    private Host.World world() {
        HITS.clear();
        logStart = ExecutionSessions.log().size();
        return new Host.World();
    }

    private static double mana(Host.World w) {
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    private static List<Float> hitsBy(Host.World w, LivingEntity victim) {
        // Keeps only hits on the victim whose source entity is the caster, in the order they
        // arrived. Damage from anyone else leaves the list empty.
        return HITS.stream().filter(e -> e.getEntity() == victim && e.getSource().getEntity() == w.caster)
                .map(LivingIncomingDamageEvent::getAmount).toList();
    }

    private static <T extends Entity> List<T> made(Host.World w, Class<T> type) {
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Asserts that sessions were started and that every one of them ended. */
    private void sessionsStartedAndEnded() {
        // Takes the entries logged since the latest world(). Equal counts of starts and ends mean
        // every session that began has finished.
        var entries = ExecutionSessions.log().subList(logStart, ExecutionSessions.log().size());
        long started = entries.stream().filter(e -> e.reason() == null).count();
        assertTrue(started > 0, "no session started");
        assertEquals(started, entries.size() - started, "sessions still running: " + entries);
    }

    @Test
    void phantomArrowLocksOnTheTargetForTheCaster() {
        var w = world();
        assertTrue(w.cast("projectile", "phantom_arrow"));
        w.tick(40);
        var arrow = made(w, Phantom_Arrow_Entity.class).get(0);
        assertEquals(w.caster, arrow.getOwner());
        // The arrow must not be pickable, so casting it gives the caster no item.
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.pickup);
        assertFalse(hitsBy(w, w.target).isEmpty());
        assertTrue(arrow.isRemoved());
        // The mana is compared exactly with the enum's price, with no tolerance, so any extra
        // charge fails.
        assertEquals(1000 - Ability.PHANTOM_ARROW.mana, mana(w));
        sessionsStartedAndEnded();
    }

    /** Amplify raises the phantom arrow's hit, shot as a form or loosed by the volley. */
    @ParameterizedTest
    @CsvSource({"projectile, phantom_arrow, 40", "self, phantom_aerial_volley, 200"})
    void amplifyRaisesPhantomArrowHits(String form, String glyph, int ticks) {
        var w = world();
        assertTrue(w.cast(form, glyph));
        w.tick(ticks);
        // Saves the plain first hit before the second world() clears HITS.
        float plain = hitsBy(w, w.target).get(0);
        var amplified = world();
        assertTrue(amplified.cast(form, glyph, "amplify"));
        amplified.tick(ticks);
        assertTrue(hitsBy(amplified, amplified.target).get(0) > plain);
    }

    /** An Ars-driven carrier that may trigger more than once re-arms the arrow after each hit. */
    @Test
    void phantomArrowIsReArmedOnARepeatingCarrier() {
        // Registers a projectile carrier flagged for repeat triggers, with pierce added to its
        // augments. The finally block puts the plain profile back so other tests see the usual
        // carrier.
        CarrierProfile plain = CarrierRegistry.of(MethodProjectile.INSTANCE);
        CarrierRegistry.register(new CarrierProfile(plain.id(), MethodProjectile.INSTANCE, true, true,
                Stream.concat(plain.augments().stream(), Stream.of(AugmentPierce.INSTANCE)).toList()));
        try {
            var w = world();
            var second = EntityType.ZOMBIE.create(w.level);
            // A second zombie at z 9.5, behind the target, for the pierced arrow to reach next.
            second.moveTo(0.5, 1, 9.5, 180, 0);
            w.level.addFreshEntity(second);
            assertTrue(w.cast("projectile", "pierce", "phantom_arrow"));
            w.tick(6);
            var arrow = made(w, Phantom_Arrow_Entity.class).get(0);
            assertFalse(hitsBy(w, w.target).isEmpty());
            // Six ticks in, the arrow has hit the first zombie but is still in the world, and its
            // transparency is back to 0, so it is armed again.
            assertFalse(arrow.isRemoved());
            assertEquals(0, arrow.getTransparency());
            w.tick(10);
            // Ten ticks later the same arrow has hit the second zombie, crediting the caster.
            assertFalse(hitsBy(w, second).isEmpty());
        } finally {
            CarrierRegistry.register(plain);
        }
    }

    /**
     * Effect glyphs: form, glyph, target distance, ticks, halberds and arrows made, whether the target is
     * hurt by the caster.
     */
    @ParameterizedTest
    @CsvSource({
            "touch, phantom_halberd, 5.5, 80, 1, 0, true",
            "touch, phantom_spiral, 5.5, 60, 80, 0, false",
            "touch, phantom_rings, 5.5, 60, 30, 0, false",
            "self, halberd_cleave, 5.5, 90, 0, 0, true",
            "touch, soul_burst, 5.5, 90, 12, 0, false",
            "self, maledictus_aerial_smash, 5.5, 120, 8, 0, true",
            "self, phantom_aerial_volley, 5.5, 200, 0, 3, true",
            "self, maledictus_rush, 5.5, 120, 0, 0, true",
            "self, maledictus_shockwave, 5.5, 60, 0, 0, true",
            "self, maledictus_uppercut, 3, 120, 0, 0, true",
            "self, maledictus_melee_combo, 3, 100, 0, 0, true",
            "self, maledictus_spin_slashes, 3, 80, 0, 0, true"})
    void effectGlyphRunsItsRoute(String form, String glyph, double distance, int ticks, int halberds, int arrows,
            boolean hurt) {
        var w = world();
        w.target.moveTo(0.5, 1, distance, 180, 0);
        assertTrue(w.cast(form, glyph));
        w.tick(ticks);
        // Looks up the price from the glyph name in upper case. A glyph with no matching Ability
        // constant throws here.
        assertEquals(1000 - Ability.valueOf(glyph.toUpperCase()).mana, mana(w));
        assertEquals(halberds, made(w, Phantom_Halberd_Entity.class).size());
        assertEquals(arrows, made(w, Phantom_Arrow_Entity.class).size());
        made(w, Phantom_Arrow_Entity.class).forEach(a -> assertEquals(w.caster, a.getOwner()));
        // Only the spell body, halberds and arrows count. Any of them still in the world fails the
        // check, while other entities give false and are ignored.
        assertTrue(w.seen().stream().noneMatch(e -> e instanceof SpellMaledictus || e instanceof Phantom_Halberd_Entity
                || e instanceof Phantom_Arrow_Entity ? !e.isRemoved() : false), "left in the world");
        assertEquals(hurt, !hitsBy(w, w.target).isEmpty());
        // The caster must be free of the action afterwards, or it would stay locked or carried.
        assertFalse(MaledictusCasting.isActing(w.caster));
        sessionsStartedAndEnded();
    }

    /** The caster is moved as the route says: locked in place by the cleave, carried by rush and aerial smash. */
    @Test
    void actionsMoveOrLockTheCaster() {
        var w = world();
        w.cast("self", "halberd_cleave");
        w.tick(20);
        assertTrue(MaledictusCasting.isActing(w.caster));
        // Twenty ticks into the cleave, the caster is still acting and still at its spawn point,
        // (0.5, 1, 0.5).
        assertEquals(new Vec3(0.5, 1, 0.5), w.caster.position());

        w = world();
        w.cast("self", "maledictus_rush");
        w.tick(60);
        // Sixty ticks of rush carry the caster past z 10.
        assertTrue(w.caster.getZ() > 10, "rush dashes forward: " + w.caster.position());

        w = world();
        w.cast("self", "maledictus_aerial_smash");
        double top = 0;
        // The peak height is sampled every tick because the leap lands again. After landing the
        // caster must be on the ground with gravity back on.
        for (int i = 0; i < 60; i++) {
            w.tick();
            top = Math.max(top, w.caster.getY());
        }
        assertTrue(top > 5, "aerial smash leaps: " + top);
        assertTrue(w.caster.onGround());
        assertFalse(w.caster.isNoGravity());
    }

    @Test
    void cursedRageGivesConfigPlusAmplifyStacksCappedAtFive() {
        var w = world();
        assertTrue(w.cast("self", "cursed_rage"));
        // A plain cast gives one stack.
        assertEquals(1, MaledictusRage.stacks(w.caster));
        w.cast("self", "cursed_rage", "amplify", "amplify");
        // Each cast adds one stack plus one per amplify, so two amplifies add 3, taking 1 to 4.
        // The next cast would reach 7, but the cap holds it at 5.
        assertEquals(4, MaledictusRage.stacks(w.caster));
        w.cast("self", "cursed_rage", "amplify", "amplify");
        assertEquals(5, MaledictusRage.stacks(w.caster));
        // A hostile target is not buffed, and nothing is charged for it.
        double before = mana(w);
        // A touch cast on the hostile target adds no stack and leaves the mana as it was.
        w.cast("touch", "cursed_rage");
        assertEquals(0, MaledictusRage.stacks(w.target));
        assertEquals(before, mana(w));
    }

    /** Arrows gain 5% and halberds 10% per stack of the caster's rage. */
    @Test
    void rageScalesArrowAndHalberdDamage() {
        var w = world();
        w.cast("projectile", "phantom_arrow");
        w.cast("touch", "phantom_halberd");
        w.tick(40);
        // With no rage, the base values are 6.0 for the arrow and 10 for the halberd.
        assertEquals(6.0, made(w, Phantom_Arrow_Entity.class).get(0).getBaseDamage(), 1e-6);
        assertTrue(hitsBy(w, w.target).contains(10F));

        w = world();
        // One plus five amplifies would give six stacks, capped at five. That gives the arrow 6 x
        // 1.25 = 7.5 and the halberd 10 x 1.5 = 15.
        w.cast("self", "cursed_rage", "amplify", "amplify", "amplify", "amplify", "amplify");
        w.cast("projectile", "phantom_arrow");
        w.cast("touch", "phantom_halberd");
        w.tick(40);
        assertEquals(7.5, made(w, Phantom_Arrow_Entity.class).get(0).getBaseDamage(), 1e-6);
        assertTrue(hitsBy(w, w.target).contains(15F));
    }

    /** The third and fourth rings only rise while the caster is at half or a quarter of its health. */
    @Test
    void phantomRingsAddRingsAtLowHealth() {
        var w = world();
        w.caster.setHealth(10);
        w.cast("touch", "phantom_rings");
        w.tick(20);
        // At health 10 the cast raises three rings of 14, 16 and 18 halberds, 48 in all.
        assertEquals(14 + 16 + 18, made(w, Phantom_Halberd_Entity.class).size());

        w = world();
        w.caster.setHealth(5);
        w.cast("touch", "phantom_rings");
        w.tick(20);
        // At health 5 a fourth ring of 20 is added, 68 halberds in all.
        assertEquals(14 + 16 + 18 + 20, made(w, Phantom_Halberd_Entity.class).size());
    }

    /** The body's strikes are credited to the caster, and each landed strike feeds the caster's rage. */
    @Test
    void bodyStrikesAreTheCastersAndFeedItsRage() {
        var w = world();
        w.cast("self", "maledictus_shockwave");
        w.tick(30);
        // The shockwave's hits on the target must include both a mob_attack and a maledictio
        // damage source.
        assertTrue(HITS.stream().filter(e -> e.getEntity() == w.target).map(e -> e.getSource().getMsgId()).toList()
                .containsAll(List.of("mob_attack", "maledictio")));
        assertTrue(HITS.stream().filter(e -> e.getEntity() == w.target).allMatch(e -> e.getSource().getEntity() == w.caster));
        // After these hits, the caster holds exactly one rage stack.
        assertEquals(1, MaledictusRage.stacks(w.caster));
    }

    @Test
    void refusedWithoutManaOrTarget() {
        var w = world();
        CapabilityRegistry.getMana(w.caster).setMana(10);
        w.cast("self", "halberd_cleave");
        w.tick(5);
        assertEquals(10, mana(w));
        // An unchanged log size shows that no session opened for the unpaid cleave.
        assertEquals(logStart, ExecutionSessions.log().size());

        // Touching a block with no ground below it gives the halberd no point to fall on.
        w = world();
        Spell spell = new Spell(MethodTouch.INSTANCE,
                GlyphRegistry.getSpellpart(GlyphCatalog.PHANTOM_HALBERD.getRegistryName()));
        // The block point is at y 20 with no ground under it, so the halberd has nowhere to land.
        var hit = new BlockHitResult(new Vec3(0.5, 20, 5.5), Direction.UP, new BlockPos(0, 20, 5), false);
        new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onCastOnBlock(ItemStack.EMPTY, hit);
        w.tick(5);
        assertEquals(1000, mana(w));
        assertTrue(made(w, Phantom_Halberd_Entity.class).isEmpty());
        // The refusal comes before the charge and before any session, so both stay untouched.
        assertEquals(logStart, ExecutionSessions.log().size());
    }
}
