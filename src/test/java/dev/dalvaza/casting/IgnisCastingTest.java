/*
 * Casts the Ignis glyphs end to end in a hosted world and checks what each route leaves behind.
 * Each test gets a fresh Host.World from world(), casts by form and glyph names, and advances
 * ticks. It then checks the spawned entities, the caster's mana against a start of 1000, the
 * target's health, and the start and end records that ExecutionSessions pushed into LOG. The host
 * and the listener are set up once for the class, so world() must clear LOG and the delivered
 * packets first, or records from an earlier test would leak into this one's assertions. A few
 * tests skip the cast and call the phase rule, the flame accessor or the resolver directly to pin
 * down one rule.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.CMAbstractHurtingProjectile;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.mixin.IgnisAttackAccess;
import dev.dalvaza.network.IgnisPhantomPayload;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Issue 14: the Ignis glyphs cast through the host, and the rules their routes rest on. */
class IgnisCastingTest {
    /**
     * Filled only by the listener registered in boot. A start entry has a null reason, and an end
     * entry carries its reason.
     */
    private static final List<ExecutionSessions.Entry> LOG = new ArrayList<>();

    @BeforeAll
    static void boot() {
        Host.start(null);
        // Registered once for the whole class, so entries pile up across tests unless world()
        // clears them.
        ExecutionSessions.listen(LOG::add);
    }

    /**
     * Clears both shared records before building the world, so later assertions see only this
     * world's sessions and packets.
     */
    private static Host.World world() {
        LOG.clear();
        PacketDistributor.clearDelivered();
        return new Host.World();
    }

    private static double mana(Host.World w) {
        // The tests expect 1000 minus the glyph's price here, so a fresh world's caster starts
        // with 1000 mana.
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    private static <T extends Entity> List<T> made(Host.World w, Class<T> type) {
        // Includes entities that have already been removed, since the tests check isRemoved and
        // the owner on shots that have already struck.
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Starts and ends of the sessions whose name holds the given text: "start" or the end reason. */
    private static List<String> sessions(String name) {
        // Turns each matching entry into "start" or its end reason, in log order. A flight that
        // launched and finished gives ["start", "COMPLETED"]. The tests compare the whole list, so
        // a second session or a cancelled end fails them.
        return LOG.stream().filter(e -> e.name().contains(name)).map(e -> e.reason() == null ? "start" : e.reason().name()).toList();
    }

    @ParameterizedTest
    @CsvSource({"ignis_fireball, 120", "ignis_abyss_fireball, 200"})
    void fireballFormsFlyAtTheTargetAndSpareBlocks(String form, int price) {
        Host.World w = world();
        assertTrue(w.cast("projectile", form));
        w.tick(60);
        // Only "ignis_fireball" maps to the plain fireball class; the other CSV row expects the
        // abyss class.
        Class<? extends CMAbstractHurtingProjectile> type = form.equals("ignis_fireball")
                ? Ignis_Fireball_Entity.class : Ignis_Abyss_Fireball_Entity.class;
        // Exactly one shot must exist, which shows a single cast does not fire twice.
        List<? extends CMAbstractHurtingProjectile> shots = made(w, type);
        assertEquals(1, shots.size());
        assertEquals(w.caster, shots.get(0).getOwner());
        assertTrue(shots.get(0).isRemoved());
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        // The price is charged once: 120 or 200 out of 1000 leaves 880 or 800.
        assertEquals(1000 - price, mana(w), 1e-6);
        assertEquals(List.of("start", "COMPLETED"), sessions("Flight"));
        // The floor between the caster and the target, at z 3 to 7, must still be stone after the
        // hit, so the fireball's blast breaks no blocks.
        for (int z = 3; z <= 7; z++) assertTrue(w.level.getBlockState(new BlockPos(0, 0, z)).is(Blocks.STONE));
    }

    @Test
    void fireballTurnsSoulAtTwoThirdsHealth() {
        Host.World w = world();
        // At 13 the fireball comes out soul, while the checks below give phase 0 at 14. So 13
        // already falls below the two-thirds line.
        w.caster.setHealth(13);
        w.cast("projectile", "ignis_fireball");
        assertTrue(made(w, Ignis_Fireball_Entity.class).get(0).isSoul());
        // The phase follows the caster's health: above 2/3 none, above 1/3 one, otherwise two.
        w.caster.setHealth(14);
        // The three pairs pin each boundary between two whole values: 14 and 7 fall just above the
        // lines, and 7 and 6 fall on either side of the one-third line.
        assertEquals(0, IgnisCasting.phase(w.caster));
        w.caster.setHealth(7);
        assertEquals(1, IgnisCasting.phase(w.caster));
        w.caster.setHealth(6);
        assertEquals(2, IgnisCasting.phase(w.caster));
    }

    @ParameterizedTest
    @CsvSource({"ignis_blade_fireballs, 3, 320", "ignis_fireball_array, 5, 650"})
    void bladeVolleysLaunchOwnedFireballs(String glyph, int count, int price) {
        Host.World w = world();
        w.cast("self", glyph);
        // Twenty ticks in, the two glyphs differ: the array has fired all five shots and the
        // blades have fired none. The next 100 ticks let every shot land.
        w.tick(20);
        // The array fires on its fifth tick; the blades wait until tick 21.
        assertEquals(glyph.equals("ignis_fireball_array") ? count : 0, made(w, Ignis_Fireball_Entity.class).size());
        w.tick(100);
        List<Ignis_Fireball_Entity> shots = made(w, Ignis_Fireball_Entity.class);
        assertEquals(count, shots.size());
        // Every shot in the volley must be credited to the caster, not just the first.
        assertTrue(shots.stream().allMatch(s -> s.getOwner() == w.caster));
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        assertEquals(1000 - price, mana(w), 1e-6);
        // The session name is matched on "IgnisCasting$2", the binary name Java gives the second
        // anonymous class inside IgnisCasting.
        assertEquals(List.of("start", "COMPLETED"), sessions("IgnisCasting$2"));
    }

    @ParameterizedTest
    @CsvSource({"ignis_air_smash, 300, 250", "ignis_reinforced_smash, 850, 400", "ignis_earth_shudders, 600, 250",
            "ignis_ultimate, 900, 250", "ignis_sword_combo, 650, 250"})
    void actionsStrikeFromTheCasterWithPhantoms(String glyph, int price, int ticks) {
        Host.World w = world();
        // The target stands 3 blocks ahead, facing the caster at yaw 180, so melee-range strikes
        // can reach it.
        w.target.moveTo(0.5, 1, 3.5, 180, 0);
        w.cast("self", glyph);
        double top = w.caster.getY();
        double reach = w.caster.getZ();
        // The highest Y and farthest Z are tracked on every tick, because the leap and the lunge
        // pass and the caster comes back down.
        for (int i = 0; i < ticks; i++) {
            w.tick();
            top = Math.max(top, w.caster.getY());
            reach = Math.max(reach, w.caster.getZ());
        }
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        assertEquals(1000 - price, mana(w), 1e-6);
        assertEquals(List.of("start", "COMPLETED"), sessions(glyph.equals("ignis_sword_combo") ? "IgnisSwordDance" : "IgnisActions"));
        // Collects the phantom packets sent during the action. More than ten shows the phantom
        // stream keeps going through the action, not one frame.
        List<IgnisPhantomPayload> phantoms = PacketDistributor.delivered().stream().map(d -> d.payload())
                .filter(IgnisPhantomPayload.class::isInstance).map(IgnisPhantomPayload.class::cast).toList();
        assertTrue(phantoms.size() > 10);
        if (glyph.contains("smash")) assertTrue(top > 2.0, "the caster leaps");
        if (glyph.equals("ignis_sword_combo")) assertTrue(reach > 2.0, "the caster lunges forward");
    }

    @Test
    void flameStrikeBurnsAtTheGroundPointForItsScaledLife() {
        Host.World w = world();
        // The touch form hits the ground, so the flame stands at the block point (0.5, 1, 5.5).
        // With extend_time, its duration is pinned at 90.
        assertTrue(w.cast("touch", "ignis_flame_strike", "extend_time"));
        List<Flame_Strike_Entity> flames = made(w, Flame_Strike_Entity.class);
        assertEquals(1, flames.size());
        Flame_Strike_Entity flame = flames.get(0);
        assertEquals(w.caster, flame.getOwner());
        assertEquals(new Vec3(0.5, 1.0, 5.5), flame.position());
        assertEquals(90, flame.getDuration());
        assertEquals(1000 - 280, mana(w), 1e-6);
        // Removal falls between tick 95 and tick 105, so the flame outlives its 90-tick duration
        // by a few ticks.
        w.tick(95);
        assertFalse(flame.isRemoved());
        w.tick(10);
        assertTrue(flame.isRemoved());
        assertTrue(w.target.getHealth() < w.target.getMaxHealth());
        // The flame's session must also complete, not stay running once the entity is gone.
        assertEquals(List.of("start", "COMPLETED"), sessions("Flame_Strike"));
    }

    @Test
    void flameStrikeExplodesThroughTheCastWithRadiusTwo() {
        Host.World w = world();
        // A strike of radius 0.5 from a spell body right beside the caster, a bystander 3 blocks off.
        Zombie bystander = EntityType.ZOMBIE.create(w.level);
        // The bystander stands 3 blocks along +x from the body at (0.5, 1, 0.5), outside radius
        // 0.5 but inside radius 2.
        bystander.moveTo(3.5, 1, 0.5, 0, 0);
        w.level.addFreshEntity(bystander);
        // A detached context whose hit is the caster itself, with no spell resolver behind it.
        CastContext cast = CastContext.detached(w.caster, new EntityHitResult(w.caster), Vec3.ZERO);
        // The boss body is built directly at the caster's spot, facing +z, so the flame can be
        // fired without a full cast.
        SpellIgnis boss = new SpellIgnis(w.level, cast, Ability.IGNIS_FLAME_STRIKE, new Vec3(0.5, 1, 0.5), new Vec3(0, 0, 1), 0);
        ((IgnisAttackAccess) (Object) boss).confluxIgnis$flame(0.5, 0.5, 0.0, 1.0, 0F, 20, 0, 0, 0.5F, false);
        // The spawnedFlames counter must show one flame, which proves the accessor call went
        // through the body's spawn path.
        assertEquals(1, boss.spawnedFlames);
        w.tick(3);
        // Radius 2 reaches the bystander (the passed 0.5 would not); the caster, an ally, is spared.
        assertTrue(bystander.getHealth() < bystander.getMaxHealth());
        // The caster is inside the radius too, so its full health shows allies are left out of the
        // explosion.
        assertEquals(w.caster.getMaxHealth(), w.caster.getHealth());
    }

    @Test
    void percentDamageIsCappedAtTheFixedPart() {
        Host.World w = world();
        // Raising the target's max health to 1000 makes 15% of it, 150, larger than the fixed
        // part, so the cap decides the result.
        w.target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        w.target.setHealth(1000);
        w.target.moveTo(0.5, 1, 3.5, 180, 0);
        w.cast("self", "ignis_ultimate");
        w.tick(90);
        // Ultimate: 2 x attack damage plus 15% of max health, the health part at most the fixed part.
        double fixed = 2 * new SpellIgnis(w.level, CastContext.detached(w.caster, null, Vec3.ZERO), Ability.IGNIS_ULTIMATE,
                Vec3.ZERO, new Vec3(0, 0, 1), 0).getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Two times attack damage plus the health part, capped at the fixed part, gives 2 x fixed
        // in total. A fixed part of F leaves 1000 - 2F.
        assertEquals(1000 - 2 * fixed, w.target.getHealth(), 1e-3);
    }

    @Test
    void refusedWithoutManaOrTarget() {
        Host.World w = world();
        // 100 mana is below both prices used here: 300 for the air smash and 200 for the abyss
        // fireball.
        CapabilityRegistry.getMana(w.caster).setMana(100);
        w.cast("self", "ignis_air_smash");
        w.cast("projectile", "ignis_abyss_fireball");
        w.tick(40);
        assertEquals(100, mana(w), 1e-6);
        // Neither starts: the smash cannot pay, and the fireball's cast is refused before it launches.
        assertTrue(LOG.isEmpty(), LOG::toString);
        assertTrue(made(w, net.minecraft.world.entity.projectile.Projectile.class).isEmpty());
        assertEquals(w.target.getMaxHealth(), w.target.getHealth());
        // No phantom packet may have gone out either, so a refused action sends nothing to
        // clients.
        assertTrue(PacketDistributor.delivered().stream().noneMatch(d -> d.payload() instanceof IgnisPhantomPayload), PacketDistributor.delivered().toString());

        CapabilityRegistry.getMana(w.caster).setMana(1000);
        // The second half restores full mana and resolves a flame strike on a block miss, which
        // gives it no ground point. Nothing spawns, nothing is charged and no session starts.
        Spell spell = new Spell(GlyphRegistry.getSpellpart(ResourceLocation.parse("ars_nouveau:glyph_touch")),
                GlyphRegistry.getSpellpart(ResourceLocation.parse("cataclysm_nouveau:glyph_ignis_flame_strike")));
        new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onResolveEffect(w.level, BlockHitResult.miss(new Vec3(0.5, 1, 9.5), Direction.UP, new BlockPos(0, 1, 9)));
        w.tick(20);
        assertEquals(1000, mana(w), 1e-6);
        assertTrue(made(w, Flame_Strike_Entity.class).isEmpty());
        assertTrue(LOG.isEmpty());
    }
}
