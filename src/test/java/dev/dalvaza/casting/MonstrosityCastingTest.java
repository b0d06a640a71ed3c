/*
 * Runs the Netherite Monstrosity glyphs end to end through the test host. Each test builds a fresh
 * world with the helpers imported from NativePayloadsTest, casts a spell given as words, and
 * advances ticks. It then checks the spawned Cataclysm entities, the damage records, the effects,
 * the execution-session log and the mana spent. Two tests need different damage values, so they
 * write a server config into a temporary directory and reload it; a finally block writes empty
 * text back, which restores the defaults.
 */
package dev.dalvaza.casting;

import static dev.dalvaza.casting.NativePayloadsTest.log;
import static dev.dalvaza.casting.NativePayloadsTest.mana;
import static dev.dalvaza.casting.NativePayloadsTest.seen;
import static dev.dalvaza.casting.NativePayloadsTest.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.projectile.Flame_Jet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.init.ModEffect;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.LivingCaster;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.CataclysmEffects;
import dev.dalvaza.GlyphCatalog;
import host.Host;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Netherite Monstrosity glyphs (issue 10): each cast through the host, with its ally, health and duration rules. */
class MonstrosityCastingTest {
    /**
     * Mana used so far, measured against the 1000 that the caster starts with in these tests; a
     * cast costing 30 leaves 970, so this returns 30.
     */
    static double spent(Host.World w) {
        return 1000 - mana(w);
    }

    @Test
    void flameJetRisesUnderTheTarget() {
        var w = world();
        w.cast("touch", "flame_jet");
        var jet = seen(w, Flame_Jet_Entity.class).getFirst();
        // The jet spawns on the floor under the target, not at the caster or at the hit point.
        assertEquals(new Vec3(0.5, 1, 5.5), jet.position());
        // Two ticks past the warmup give the jet time to rise and land its hit before the credit
        // and the charge are checked.
        w.tick(CataclysmConfig.groundWarmup(Ability.FLAME_JET) + 2);
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertEquals(CataclysmConfig.cost(Ability.FLAME_JET), spent(w));
    }

    @Test
    void flareBombHitsAndBurstsIntoJetsOfTheCast(@TempDir Path dir) throws IOException {
        var w = world();
        // The config is loaded before the cast, so the bomb and its jets take these damages; the
        // finally block restores the defaults even when the cast throws.
        config(dir, "[flare_bomb]\ndirect_damage = 3.0\njet_damage = 2.0\n");
        try {
            w.cast("projectile", "flare_bomb");
            w.tick(10);
        } finally {
            config(dir, "");
        }
        // The bomb stays in the seen list after it is removed, which lets its owner and removal
        // still be checked.
        var bomb = seen(w, Flare_Bomb_Entity.class).getFirst();
        assertSame(w.caster, bomb.getOwner());
        assertTrue(bomb.isRemoved());
        var jets = seen(w, Flame_Jet_Entity.class);
        assertEquals(40, jets.size()); // four arms of ten on the floor
        assertTrue(jets.stream().allMatch(j -> NativeDamageContexts.context(j).caster() == w.caster));
        // the configured damages, both credited to the caster: the direct hit, then the first jet of an arm
        var hits = w.damage().stream().filter(d -> d.startsWith(w.target.getType() + " #" + w.target.getId())).toList();
        // The target's damage lines must include both configured amounts, the 3.0 direct hit and a
        // 2.0 jet hit, each credited to the player.
        assertTrue(hits.stream().anyMatch(d -> d.contains(" 3.0 thrown by player")), hits.toString());
        assertTrue(hits.stream().anyMatch(d -> d.contains(" 2.0 indirect_magic by player")), hits.toString());
        assertEquals(CataclysmConfig.cost(Ability.FLARE_BOMB), spent(w));
        // Forty more ticks let every jet run out, so none outlives the burst.
        w.tick(40);
        assertTrue(jets.stream().allMatch(j -> j.isRemoved()));
    }

    /** Loads a server config file (the client one empty); empty text restores the defaults. */
    static void config(Path dir, String server) throws IOException {
        // The client file is always written empty, so only the server text changes; loadConfigs
        // reads the whole directory.
        Files.writeString(dir.resolve("cataclysm_nouveau-server.toml"), server);
        Files.writeString(dir.resolve("cataclysm_nouveau-client.toml"), "");
        Host.start(null).container.loadConfigs(dir);
    }

    /**
     * Casts a lava bomb pitched down and returns the first bomb still present after ten ticks;
     * orElseThrow fails the test if every bomb is gone.
     */
    static Lava_Bomb_Entity lavaPool(Host.World w) {
        w.caster.setXRot(60); // the bomb lands on the floor a block ahead
        w.cast("projectile", "lava_bomb");
        w.tick(10);
        return seen(w, Lava_Bomb_Entity.class).stream().filter(b -> !b.isRemoved()).findFirst().orElseThrow();
    }

    @Test
    void lavaBombLeavesAPoolWhoseLavaIsClaimedAndTakenBack() {
        var w = world();
        var pool = lavaPool(w);
        assertSame(w.caster, pool.getOwner());
        assertTrue(pool.getGround());
        BlockPos lava = pool.getLavaPos();
        assertTrue(w.level.getBlockState(lava).is(Blocks.LAVA));
        // The landed bomb has claimed exactly one lava block.
        assertEquals(1, TemporaryLava.count(w.level));
        assertEquals(20, w.caster.getHealth()); // the blast spares its caster
        assertEquals(CataclysmConfig.cost(Ability.LAVA_BOMB), spent(w));
        // Five ticks past the configured lifetime so the pool, its lava and its claim are all
        // gone.
        w.tick(CataclysmConfig.lavaLifetime() + 5);
        assertTrue(pool.isRemoved());
        assertFalse(w.level.getBlockState(lava).is(Blocks.LAVA));
        assertEquals(0, TemporaryLava.count(w.level));
        // One session was started (a null reason, logged as "null") and then completed.
        assertEquals(List.of("null", "COMPLETED"), log("LavaCasting"));
    }

    @Test
    void lavaAbsorptionHealsOncePerWaveThatTookLava() {
        var w = world();
        var pool = lavaPool(w);
        BlockPos lava = pool.getLavaPos();
        // Health starts at 2, so one heal is easy to tell apart from two or three.
        w.caster.setHealth(2);
        w.castOn(w.caster, "touch", "lava_absorption");
        w.tick(8);
        // one lava block, taken by the first wave: one heal, not three
        assertEquals(2 + CataclysmConfig.absorptionHeal(), w.caster.getHealth());
        assertFalse(w.level.getBlockState(lava).is(Blocks.LAVA));
        assertEquals(0, TemporaryLava.count(w.level)); // the bomb's claim went with the lava
        assertEquals(BlockPos.ZERO, pool.getLavaPos());
        // A lava-absorption session ran once and completed.
        assertEquals(List.of("null", "COMPLETED"), log("MonstrosityCasting$2"));
        // with no lava left nothing is cast and nothing charged
        double mana = mana(w);
        w.castOn(w.caster, "touch", "lava_absorption");
        assertEquals(mana, mana(w));
    }

    @Test
    void monstrousQuakeHurtsAndLiftsTheGroundedTarget() {
        var w = world();
        // The quake acts within the cast itself, with no ticks in between, so the hurt and the
        // upward push are checked at once.
        w.cast("touch", "earthquake");
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertTrue(w.target.getDeltaMovement().y > 0);
        assertEquals(CataclysmConfig.cost(Ability.EARTHQUAKE), spent(w));
    }

    @Test
    void earthbreakerStompsOutwardFromTheGroundPoint() {
        var w = world();
        // A second zombie sits at z 11.5, beyond the target at 5.5, to show the stomp reaches past
        // the ground point.
        var far = EntityType.ZOMBIE.create(w.level);
        far.moveTo(0.5, 1, 11.5, 180, 0); // six blocks past the point
        w.level.addFreshEntity(far);
        // One tick lets the new zombie settle on the floor before the cast, as world() does for
        // the others.
        w.tick();
        w.cast("touch", "fissure");
        // Fourteen ticks give the stomp time to travel outward to the far zombie.
        w.tick(14);
        assertSame(w.caster, far.getLastHurtByMob());
        assertEquals(20, w.caster.getHealth()); // five blocks away, but an ally
        assertEquals(List.of("null", "COMPLETED"), log("MonstrosityCasting$1"));
        assertEquals(CataclysmConfig.cost(Ability.FISSURE), spent(w));
    }

    /** The ring's jets belong to the cast: credited to the caster, raised by Amplify, lowered by Dampen. */
    @Test
    void flameRingJetsHitForTheCast() {
        // Each ringLoss call builds its own world, so the three losses are measured from the same
        // start and can be compared.
        float plain = ringLoss("projectile", "flame_ring");
        assertTrue(plain > 0);
        assertTrue(ringLoss("projectile", "flame_ring", "amplify") > plain);
        assertTrue(ringLoss("projectile", "flame_ring", "dampen") < plain);
    }

    private static float ringLoss(String... spell) {
        // Builds a fresh world, casts the given words and ticks ten times. It requires at least
        // one hit on the target, with every hit credited to the player as indirect magic, and
        // returns the health lost from the target's starting 20.
        var w = world();
        w.caster.setXRot(37); // the carrier lands where one of the ring's jets rises under the target
        w.cast(spell);
        w.tick(10);
        var hits = w.damage().stream().filter(d -> d.startsWith(w.target.getType() + " #" + w.target.getId())).toList();
        assertTrue(!hits.isEmpty() && hits.stream().allMatch(d -> d.contains(" indirect_magic by player")), hits.toString());
        return 20 - w.target.getHealth();
    }

    /**
     * Jets double only at half health or below: with 20 or 11 health the ring makes 14 jets, and
     * at exactly 10 it makes 28.
     */
    @ParameterizedTest
    @CsvSource({"20, 14", "11, 14", "10, 28"})
    void flameRingsDoubleAtHalfHealth(float health, int jets) {
        var w = world();
        w.caster.setHealth(health);
        w.cast("touch", "flame_ring");
        assertEquals(jets, seen(w, Flame_Jet_Entity.class).size());
    }

    @Test
    void shoulderCheckDashesTheCasterThroughTheTarget() {
        var w = world();
        w.cast("self", "shoulder_check");
        w.tick(40);
        // A z past 15 means the dash carried the caster beyond the target at 5.5.
        assertTrue(w.caster.getZ() > 15, "z " + w.caster.getZ());
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertEquals(List.of("null", "COMPLETED"), log("BodyPhantomSync"));
        assertEquals(CataclysmConfig.cost(Ability.SHOULDER_CHECK), spent(w));
        // on a block the body charges from that point and the caster stays
        var at = world();
        touchBlock(at, "glyph_shoulder_check");
        at.tick(40);
        // The caster stays at its start of z 0.5 while the charge runs from the block.
        assertEquals(0.5, at.caster.getZ());
        assertSame(at.caster, at.target.getLastHurtByMob());
        assertEquals(List.of("null", "COMPLETED"), log("BodyPhantomSync"));
    }

    /**
     * The base fracture lasts 100 ticks. Each Extend Time adds 50 and Duration Down takes 50 away,
     * so one Extend gives 150 and two give 200.
     */
    @ParameterizedTest
    @CsvSource({"'', 100", "extend_time, 150", "'extend_time extend_time', 200", "duration_down, 50"})
    void boneFractureLastsTheScaledDuration(String augments, int ticks) {
        var w = world();
        var words = new java.util.ArrayList<>(List.of("touch", "bone_fracture"));
        // An empty cell gives an empty string; splitting it would add one empty word, so it is
        // skipped.
        if (!augments.isEmpty()) words.addAll(List.of(augments.split(" ")));
        w.cast(words.toArray(String[]::new));
        assertEquals(ticks, w.target.getEffect(ModEffect.EFFECTBONE_FRACTURE).getDuration());
    }

    @Test
    void alliedEffectsGoOnlyToAlliesAndFractureOnlyToOthers() {
        var w = world();
        // One Amplify raises the amplifier to 1, and one Extend Time gives 300 ticks.
        w.cast("self", "monstrous", "amplify", "extend_time");
        var monstrous = w.caster.getEffect(ModEffect.EFFECTMONSTROUS);
        assertEquals(1, monstrous.getAmplifier());
        assertEquals(300, monstrous.getDuration());
        w.cast("self", "lava_walking");
        assertEquals(CataclysmConfig.lavaWalkingDuration(), w.caster.getEffect(CataclysmEffects.LAVA_WALKING).getDuration());
        // The expected spend adds the cost of Amplify but no separate charge for Extend Time.
        double paid = CataclysmConfig.cost(Ability.MONSTROUS) + CataclysmConfig.amplifyCost() + CataclysmConfig.cost(Ability.LAVA_WALKING);
        assertEquals(paid, spent(w));
        // refused, and nothing charged: the buffs on an enemy, the fracture on oneself
        w.cast("touch", "monstrous");
        w.cast("touch", "lava_walking");
        w.cast("self", "bone_fracture");
        // The target gained no effect from the refused buffs.
        assertTrue(w.target.getActiveEffects().isEmpty());
        assertFalse(w.caster.hasEffect(ModEffect.EFFECTBONE_FRACTURE));
        assertEquals(paid, spent(w));
    }

    @Test
    void refusedWithoutManaOrWithoutATarget() {
        var w = world();
        // 100 mana is set to be less than the quake needs; the cast is refused, the target keeps
        // full health and the mana is unchanged.
        CapabilityRegistry.getMana(w.caster).setMana(100);
        w.cast("touch", "earthquake");
        assertEquals(20, w.target.getHealth());
        assertEquals(100, mana(w));
        // a fracture needs a living target: a block is refused
        touchBlock(w, "glyph_bone_fracture");
        assertEquals(100, mana(w));
    }

    /** Touches the floor two blocks before the target. */
    static boolean touchBlock(Host.World w, String glyph) {
        // Builds a two-part spell, Touch followed by the glyph whose registry path matches;
        // orElseThrow fails the test if the name is unknown.
        var spell = new Spell(List.of(MethodTouch.INSTANCE, GlyphCatalog.ALL.stream()
                .filter(g -> g.getRegistryName().getPath().equals(glyph)).findFirst().orElseThrow()));
        // Resolves the cast directly on the top face of block (0,0,3), at hit point (0.5,1,3.5),
        // without going through w.cast. Returns whether the resolver accepted it.
        return new SpellResolver(new SpellContext(w.level, spell, w.caster, new LivingCaster(w.caster)))
                .onCastOnBlock(ItemStack.EMPTY, new BlockHitResult(new Vec3(0.5, 1, 3.5), Direction.UP, new BlockPos(0, 0, 3), false));
    }
}
