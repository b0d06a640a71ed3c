/*
 * Casts the Harbinger glyphs through the host and checks the rules their payloads follow in
 * flight. It checks who owns them, who is credited for damage and what they cost. It also checks
 * whether allies and the caster are spared and whether terrain is left whole. Its static helpers
 * are also used by GuardianGlyphsTest. withProfile swaps the projectile carrier's profile to
 * switch between native flight and Ars-driven or repeating flight, and always restores the
 * library's profile afterwards so other tests see the default.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Death_Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentPierce;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The Harbinger glyphs cast through the host, and the flight rules their payloads rest on. */
class HarbingerGlyphsTest {
    /**
     * The host is started before each new world, so callers need no setup method of their own.
     */
    static Host.World world() {
        Host.start(null);
        return new Host.World();
    }

    static double mana(Host.World w) {
        // Tests compare this with 1000 minus the expected cost.
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    static <T extends Entity> List<T> made(Host.World w, Class<T> type) {
        // seen includes entities that were already removed, so payloads can be inspected after
        // they are gone.
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Whether a session of this world over an entity of the given type still runs. */
    static boolean running(Host.World w, Class<?> type) {
        // Matching on the world and on the parameters' type ignores sessions left by other worlds.
        return ExecutionSessions.running().stream().anyMatch(s -> s.world() == w.level && type.isInstance(s.parameters()));
    }

    /** A zombie that counts the caster as its ally. */
    static Zombie ally(Host.World w, double z) {
        Zombie ally = new Zombie(EntityType.ZOMBIE, w.level) {
            // Allied only to this world's caster. Any other entity falls back to the normal team
            // check.
            @Override public boolean isAlliedTo(Entity other) { return other == w.caster || super.isAlliedTo(other); }
        };
        // Placed on the caster's line at the given z, facing the caster (yaw 180).
        ally.moveTo(0.5, 1, z, 180, 0);
        w.level.addFreshEntity(ally);
        return ally;
    }

    /** Runs body with the projectile carrier's profile swapped, then puts the library's own back. */
    static void withProfile(boolean arsDriven, boolean repeated, Runnable body) {
        CarrierProfile own = CarrierRegistry.of(MethodProjectile.INSTANCE);
        // A copy of the library's augments plus Pierce, so a spell can use pierce under the
        // swapped profile.
        List<AbstractAugment> augments = new ArrayList<>(own.augments());
        augments.add(AugmentPierce.INSTANCE);
        // arsDriven and repeated are passed straight through. The id test:carrier names the
        // replacement profile.
        CarrierRegistry.register(new CarrierProfile(CarrierRegistry.id("test:carrier"), MethodProjectile.INSTANCE, arsDriven, repeated, augments));
        // Registering own again restores the library's profile, even when body throws.
        try { body.run(); } finally { CarrierRegistry.register(own); }
    }

    @ParameterizedTest
    @CsvSource({"laser_bolt, 40, true", "wither_missile, 90, true", "homing_missile, 120, true", "wither_howitzer, 200, false"})
    void projectileFormsCarryTheSpell(String form, int cost, boolean survives) {
        var w = world();
        // Each form gets Harm and two Amplifies, and the cost column is the total for the whole
        // spell.
        assertTrue(w.cast("projectile", form, "harm", "amplify", "amplify"));
        w.tick(40);
        // The Ars carrier is itself a projectile, so it is filtered out to leave only the native
        // payload.
        var payloads = made(w, Projectile.class).stream().filter(p -> !(p instanceof EntityProjectileSpell)).toList();
        assertEquals(1, payloads.size());
        assertEquals(w.caster, payloads.get(0).getOwner());
        // The payload has finished and been removed within 40 ticks.
        assertTrue(payloads.get(0).isRemoved());
        assertEquals(1000 - cost, mana(w));
        // The native hit and then the rest of the spell (harm) reach the target, both as the caster's.
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && !d.contains("indirect_magic") && d.contains("by player")));
        // The howitzer's blast kills the zombie before the harm, so only a survivor shows it.
        assertEquals(survives, w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("indirect_magic by player")));
        // No projectile session outlives the hit.
        assertFalse(running(w, Projectile.class));
    }

    @Test
    void howitzerBlastSparesAlliesAndLeavesManagedSmoke() {
        var w = world();
        // The ally at z 4.5 stands between the caster and the target, which is moved to z 6.5.
        var ally = ally(w, 4.5);
        w.target.moveTo(0.5, 1, 6.5, 180, 0);
        assertTrue(w.cast("projectile", "wither_howitzer"));
        w.tick(40);
        assertTrue(w.target.getHealth() < 20);
        assertEquals(20, ally.getHealth());
        // The ally and the caster both keep 20 health, so the blast hurts only the target.
        assertEquals(20, w.caster.getHealth());
        var smoke = made(w, Wither_Smoke_Effect_Entity.class);
        assertEquals(1, smoke.size());
        // The smoke left by the blast is flagged as managed and is not saved with the world.
        assertTrue(((HarbingerSmoke) smoke.get(0)).confluxHarbinger$managedSmoke());
        assertFalse(smoke.get(0).shouldBeSaved());
        // The stone at y 0, z 5 under the blast is intact, so the explosion breaks no blocks.
        assertTrue(w.level.getBlockState(new BlockPos(0, 0, 5)).is(Blocks.STONE));
    }

    /** The blasts of a cast missile or void howitzer spare the caster bursting beside it, and grow with Amplify. */
    @ParameterizedTest
    @CsvSource({"wither_missile, 70", "void_howitzer, 80"})
    void castBlastsSpareTheCasterAndFollowAmplify(String form, float pitch) {
        var w = world();
        // A positive pitch aims downward, so the shot bursts next to the caster, who must still
        // keep full health.
        w.caster.setXRot(pitch);
        assertTrue(w.cast("projectile", form));
        w.tick(40);
        assertEquals(20, w.caster.getHealth());
        double plain = blast("projectile", form);
        assertTrue(plain > 0);
        // The plain blast must do damage, and Amplify must raise it.
        assertTrue(blast("projectile", form, "amplify") > plain);
    }

    /** The blast damage the target took, all of it credited to the caster. */
    private static double blast(String... spell) {
        var w = world();
        w.cast(spell);
        w.tick(20);
        // Only explosion entries against the zombie count, and every one must name the player.
        var blasts = w.damage().stream().filter(d -> d.startsWith("zombie") && d.contains("explosion")).toList();
        assertTrue(blasts.stream().allMatch(d -> d.contains("by player")), blasts.toString());
        // The third space-separated field of each entry is read as the amount and summed.
        return blasts.stream().mapToDouble(d -> Double.parseDouble(d.split(" ")[2])).sum();
    }

    @Test
    void effectGlyphs() {
        var w = world();
        w.level.setBlock(new BlockPos(0, 2, 12), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(w.cast("self", "death_laser"));
        // 120 ticks is long enough for the beam to finish and be removed.
        w.tick(120);
        assertTrue(w.level.getBlockState(new BlockPos(0, 2, 12)).is(Blocks.STONE)); // the beam breaks no blocks
        assertFalse(made(w, Death_Laser_Beam_Entity.class).get(0).isFire());
        assertEquals(1, made(w, Death_Laser_Beam_Entity.class).size());
        assertTrue(made(w, Death_Laser_Beam_Entity.class).get(0).isRemoved());
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("by player")));
        assertEquals(1000 - 3 * 60, mana(w)); // billed at the start and every 20 ticks while firing
        assertFalse(running(w, Entity.class));
        w = world();
        w.caster.setHealth(10); // at half health the beam burns
        w.cast("self", "death_laser");
        // No ticks are needed, because the fire flag is already set when the beam is made.
        assertTrue(made(w, Death_Laser_Beam_Entity.class).get(0).isFire());

        w = world();
        assertTrue(w.cast("self", "harbinger_charge"));
        w.tick(30);
        // The charge carries the caster past z 5 and deals melee damage credited to the player.
        assertTrue(w.caster.getZ() > 5);
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("mob_attack by player")));
        assertEquals(1000 - 180, mana(w));
        // Another 120 ticks let the charge's session end.
        w.tick(120);
        assertFalse(running(w, Entity.class));

        w = world();
        assertTrue(w.cast("self", "howitzer_volley"));
        w.tick(40);
        var shell = made(w, Wither_Howitzer_Entity.class);
        assertEquals(1, shell.size());
        assertEquals(w.caster, shell.get(0).getOwner());
        // The volley's shell reports mode 2, like a native form shell in the tests below.
        assertEquals(2, ((ManagedProjectile) shell.get(0)).confluxCataclysm$mode());
        assertTrue(w.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("explosion by player")));
        // The caster keeps full health despite its own shell's blast.
        assertEquals(20, w.caster.getHealth());
        assertEquals(1000 - 400, mana(w));

        w = world();
        assertTrue(w.cast("self", "missile_salvo"));
        w.tick(110);
        var missiles = made(w, Wither_Homing_Missile_Entity.class);
        assertFalse(missiles.isEmpty());
        // caster is copied into a local because w is reassigned, so the lambda cannot capture it.
        var caster = w.caster;
        assertTrue(missiles.stream().allMatch(m -> m.getOwner() == caster));
        assertTrue(w.target.getHealth() < 20);
        assertEquals(1000 - 240, mana(w));

        var v = world();
        assertTrue(v.cast("touch", "wither_smoke", "aoe"));
        v.tick(30);
        var cloud = made(v, Wither_Smoke_Effect_Entity.class);
        assertEquals(1, cloud.size());
        assertEquals(v.target.position(), cloud.get(0).position());
        // AOE widens the cloud to a radius above 3 and at most 4.
        assertTrue(cloud.get(0).getRadius() > 3 && cloud.get(0).getRadius() <= 4);
        assertTrue(v.damage().stream().anyMatch(d -> d.startsWith("zombie") && d.contains("by player")));
        assertEquals(1000 - 40, mana(v));
        assertTrue(running(v, Wither_Smoke_Effect_Entity.class)); // the cloud's session lasts its shrinking duration
    }

    @Test
    void refusedWithoutManaOrTarget() {
        // A form is billed when it hits: unpaid, the hit is denied and the shell goes without a blast.
        var w = world();
        CapabilityRegistry.getMana(w.caster).setMana(100);
        // Both casts happen with 100 mana, but the howitzer costs 200 and the volley 400, so
        // neither can be paid.
        w.cast("projectile", "wither_howitzer", "harm");
        w.cast("self", "howitzer_volley");
        w.tick(20);
        assertEquals(100, mana(w));
        // Shells may exist, but all are removed without a blast: no smoke appears and no damage is
        // dealt.
        assertTrue(made(w, Wither_Howitzer_Entity.class).stream().allMatch(Entity::isRemoved));
        assertTrue(made(w, Wither_Smoke_Effect_Entity.class).isEmpty());
        assertEquals(20, w.target.getHealth());
        assertFalse(running(w, Entity.class));

        // A salvo needs a living target; a native homing missile needs one too, an Ars-driven one does not.
        var v = world();
        v.target.discard();
        v.cast("self", "missile_salvo");
        v.cast("projectile", "homing_missile");
        v.tick(20);
        // Mana is still 1000 and no missile exists, so both casts were refused without a living
        // target.
        assertEquals(1000, mana(v));
        assertTrue(made(v, Wither_Homing_Missile_Entity.class).isEmpty());
        withProfile(true, false, () -> {
            var u = world();
            u.target.discard();
            u.cast("projectile", "homing_missile");
            // The missile exists at once, before any tick.
            assertEquals(1, made(u, Wither_Homing_Missile_Entity.class).size());
        });
    }

    @Test
    void arsDrivenFollowsTheCarrierWhileNativeFliesAlone() {
        var w = world();
        w.target.moveTo(0.5, 1, 15.5, 180, 0);
        w.cast("projectile", "wither_howitzer");
        // Both the native shell and the Ars carrier exist right after the cast.
        var shell = made(w, Wither_Howitzer_Entity.class).get(0);
        var carrier = made(w, EntityProjectileSpell.class).get(0);
        assertEquals(2, ((ManagedProjectile) shell).confluxCataclysm$mode());
        // Three ticks are enough for the shell's own arc to drop below the carrier.
        w.tick(3);
        assertTrue(shell.getY() < carrier.getY() - 0.05); // the shell flies its own arc

        withProfile(true, false, () -> {
            var v = world();
            v.target.moveTo(0.5, 1, 15.5, 180, 0);
            v.cast("projectile", "wither_howitzer", "harm");
            var driven = made(v, Wither_Howitzer_Entity.class).get(0);
            var ars = made(v, EntityProjectileSpell.class).get(0);
            // Ars-driven shells report mode 1 and then sit exactly at the carrier's position on
            // every tick.
            assertEquals(1, ((ManagedProjectile) driven).confluxCataclysm$mode());
            for (int i = 0; i < 5; i++) {
                v.tick();
                assertEquals(ars.position(), driven.position());
            }
            v.tick(20);
            // After the hit both are gone, the blast is credited to the player and no projectile
            // session is left.
            assertTrue(driven.isRemoved() && ars.isRemoved());
            assertTrue(v.damage().stream().anyMatch(d -> d.contains("explosion by player")));
            assertFalse(running(v, Projectile.class));
        });
    }

    @Test
    void repeatingCarrierRearmsAndBillsEachHit() {
        withProfile(true, true, () -> {
            var w = world();
            var second = new Zombie(EntityType.ZOMBIE, w.level);
            second.moveTo(0.5, 1, 10.5, 180, 0);
            w.level.addFreshEntity(second);
            // The second zombie ends at z 16.5, further along the line than the first target.
            second.moveTo(0.5, 1, 16.5, 180, 0);
            // Pierce lets the carrier pass through the first target and go on to the second.
            w.cast("projectile", "pierce", "wither_howitzer");
            var shell = made(w, Wither_Howitzer_Entity.class).get(0);
            w.tick(7);
            assertTrue(w.target.getHealth() < 20);
            assertFalse(shell.isRemoved()); // kept for the next hit
            // Only the first hit has been billed so far, at 200.
            assertEquals(1000 - 200, mana(w));
            // The carrier flies on (its own shell's blast slowed it down) to the second zombie.
            made(w, EntityProjectileSpell.class).get(0).setDeltaMovement(0, 0, 1);
            w.tick(15);
            assertTrue(second.getHealth() < 20, () -> w.damage() + " " + w.seen() + ExecutionSessions.log());
            // There are two smoke clouds, one for each blast, and two bills of 200.
            assertEquals(2, made(w, Wither_Smoke_Effect_Entity.class).size());
            assertEquals(1000 - 2 * 200, mana(w));
        });
    }

    @Test
    void alliedHitsAreSkipped() {
        var w = world();
        var ally = ally(w, 3.5);
        // The laser bolt passes the ally at z 3.5 on its way to the target.
        assertTrue(w.cast("projectile", "laser_bolt", "harm"));
        w.tick(30);
        assertEquals(20, ally.getHealth());
        assertTrue(w.target.getHealth() < 20);
        // The ally keeps full health, the target is hurt and the beam has been removed.
        assertTrue(made(w, Laser_Beam_Entity.class).get(0).isRemoved());
    }
}
