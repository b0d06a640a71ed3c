/*
 * Provides shared test helpers and covers the Amethyst Crab, Lionfish and Ender Golem glyphs. The
 * static block adds every execution-session entry to LOG once, when the class loads. world()
 * clears LOG for each new world, so each test reads only its own sessions; MonstrosityCastingTest
 * reuses these helpers through static imports. The tests cover native and Ars-driven projectile
 * flight, ground-rising runes with their charges and refusals, and the ground-point search in
 * NativePayloads.groundPoint.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Amethyst Crab, Lionfish and Ender Golem glyphs (issue 9) and the rules they rest on. */
class NativePayloadsTest {
    /**
     * Holds every session entry since the last world() call; because it is static, each test that
     * shares it must start through world().
     */
    static final List<ExecutionSessions.Entry> LOG = new ArrayList<>();
    static {
        // Registered in the static initializer, so the listener is added only once per class load
        // rather than once per test.
        ExecutionSessions.listen(LOG::add);
    }

    static Host.World world() {
        // The host is started before each world; the world is built after LOG is cleared, so its
        // entries are the only ones counted.
        Host.start(null);
        LOG.clear();
        var w = new Host.World();
        w.tick(); // everyone stands on the floor before the cast
        return w;
    }

    static double mana(Host.World w) {
        return CapabilityRegistry.getMana(w.caster).getCurrentMana();
    }

    static <T extends Entity> List<T> seen(Host.World w, Class<T> type) {
        // Keeps the order of the world's seen list and casts to the requested type; getFirst on
        // the result takes the first entity of that type that was seen.
        return w.seen().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static List<String> log(String driver) {
        // Matches entries whose name contains the given text and turns each reason into a string,
        // so a start entry with a null reason reads "null".
        return LOG.stream().filter(e -> e.name().contains(driver)).map(e -> String.valueOf(e.reason())).toList();
    }

    @ParameterizedTest
    @CsvSource({"amethyst_cluster, AMETHYST_CLUSTER, 5.5", "lionfish_spike, LIONFISH_SPIKE, 2.5"})
    void projectileFormFliesNativelyAndContinuesTheSpell(String glyph, Ability ability, double targetZ) {
        var w = world();
        w.target.moveTo(0.5, 1, targetZ, 180, 0);
        assertTrue(w.cast("projectile", glyph, "harm"));
        w.tick(40);
        // The payload is the entity whose type string equals the glyph name or ends in that name
        // plus "_projectile".
        var payload = (Projectile) w.seen().stream().filter(e -> e.getType().toString().equals(glyph)
                || e.getType().toString().endsWith(glyph + "_projectile")).findFirst().orElseThrow();
        assertSame(w.caster, payload.getOwner());
        assertEquals(2, ((ManagedProjectile) payload).confluxCataclysm$mode()); // native flight
        assertTrue(payload.isRemoved());
        assertTrue(seen(w, EntityProjectileSpell.class).stream().allMatch(Entity::isRemoved));
        assertSame(w.caster, w.target.getLastHurtByMob());
        // the native hit and the Harm that the hit continued to
        assertTrue(w.target.getHealth() < 20 - 4, "health " + w.target.getHealth());
        // The glyph is billed once for the whole flight and the Harm it continued to.
        assertEquals(1000 - CataclysmConfig.cost(ability), mana(w));
        assertEquals(List.of("null", "COMPLETED"), log("ProjectileCasting$Flight"));
    }

    @Test
    void arsDrivenFlightFollowsTheCarrierAndBillsOnceAtLaunch() {
        // Saves the current projectile carrier profile and registers one with the same augments
        // that the test treats as Ars-driven; the finally block puts the saved profile back for
        // other tests.
        var old = CarrierRegistry.of(MethodProjectile.INSTANCE);
        CarrierRegistry.register(new CarrierProfile(CarrierRegistry.id("test:driven"), MethodProjectile.INSTANCE, true, false,
                List.copyOf(old.augments())));
        try {
            var w = world();
            // a lionfish spike falls short at 5 blocks in native flight; carried by Ars it does not
            w.cast("projectile", "lionfish_spike", "harm");
            w.tick(2);
            var spike = seen(w, Lionfish_Spike_Entity.class).getFirst();
            var carrier = seen(w, EntityProjectileSpell.class).getFirst();
            // Mode 1 marks the spike as carried, in contrast to mode 2 for native flight.
            assertEquals(1, ((ManagedProjectile) spike).confluxCataclysm$mode());
            // Two ticks in, the spike sits exactly at the carrier's position, since it follows the
            // carrier.
            assertEquals(carrier.position(), spike.position());
            assertEquals(1000 - CataclysmConfig.cost(Ability.LIONFISH_SPIKE), mana(w));
            w.tick(30);
            assertSame(w.caster, w.target.getLastHurtByMob());
            // The mana is unchanged after the hit, so billing happened only once, at launch.
            assertEquals(1000 - CataclysmConfig.cost(Ability.LIONFISH_SPIKE), mana(w));
            assertTrue(spike.isRemoved() && carrier.isRemoved());
        } finally {
            CarrierRegistry.register(old);
        }
    }

    @Test
    void voidRuneRisesUnderTheTargetAndChargesPerAmplify() {
        var w = world();
        // Two Amplifies are included so the charge below shows each one billed.
        assertTrue(w.cast("touch", "void_rune", "amplify", "amplify"));
        var rune = seen(w, Void_Rune_Entity.class).getFirst();
        // The rune appears at the target's feet on the floor, not at the hit point.
        assertEquals(new Vec3(0.5, 1, 5.5), rune.position());
        assertSame(w.caster, NativeDamageContexts.context(rune).caster());
        assertEquals(1000 - CataclysmConfig.cost(Ability.VOID_RUNE) - 2 * CataclysmConfig.amplifyCost(), mana(w));
        w.tick(CataclysmConfig.groundWarmup(Ability.VOID_RUNE) + 2);
        assertSame(w.caster, w.target.getLastHurtByMob());
        assertTrue(w.target.getHealth() < 20);
        w.tick(40);
        assertTrue(rune.isRemoved());
    }

    @Test
    void voidRuneIsRefusedWithoutManaOrGround() {
        var w = world();
        // 10 mana is too little for the rune, so the cast is refused with nothing spent.
        CapabilityRegistry.getMana(w.caster).setMana(10);
        w.cast("touch", "void_rune");
        assertEquals(10, mana(w));
        CapabilityRegistry.getMana(w.caster).setMana(1000);
        w.target.setNoGravity(true);
        w.target.moveTo(0.5, 7, 5.5, 180, 0); // more than five blocks above the floor
        w.cast("touch", "void_rune");
        w.tick(20);
        assertEquals(1000, mana(w));
        // No rune spawned and the target kept full health, so the raised target got nothing.
        assertTrue(seen(w, Void_Rune_Entity.class).isEmpty());
        assertEquals(20, w.target.getHealth());
    }

    @Test
    void groundPointFindsTheFloorBelowTheTarget() {
        var w = world();
        // A stone block at (3,3,3) acts as a ceiling above the floor for the block-hit cases.
        w.level.setBlock(new BlockPos(3, 3, 3), Blocks.STONE.defaultBlockState(), 3);
        CastContext at;
        // A detached context on the target entity tests the search without casting.
        at = CastContext.detached(w.caster, new EntityHitResult(w.target), null);
        assertEquals(new Vec3(0.5, 1, 5.5), NativePayloads.groundPoint(w.level, at));
        w.target.setPos(0.5, 4.5, 5.5); // in the air: the search goes down to the floor
        assertEquals(new Vec3(0.5, 1, 5.5), NativePayloads.groundPoint(w.level, at));
        w.target.setPos(0.5, 5.5, 5.5); // more than four blocks below the start: no ground
        assertNull(NativePayloads.groundPoint(w.level, at));
        // a ceiling's underside is skipped for the floor under it; its top is ground itself
        at = CastContext.detached(w.caster, new BlockHitResult(new Vec3(3.5, 3, 3.5), Direction.DOWN, new BlockPos(3, 3, 3), false), null);
        assertEquals(new Vec3(3.5, 1, 3.5), NativePayloads.groundPoint(w.level, at));
        at = CastContext.detached(w.caster, new BlockHitResult(new Vec3(3.5, 4, 3.5), Direction.UP, new BlockPos(3, 3, 3), false), null);
        assertEquals(new Vec3(3.5, 4, 3.5), NativePayloads.groundPoint(w.level, at));
        // A missed hit gives no point to search from, so the result is null.
        at = CastContext.detached(w.caster, BlockHitResult.miss(Vec3.ZERO, Direction.UP, BlockPos.ZERO), null);
        assertEquals(HitResult.Type.MISS, at.target().getType());
        assertNull(NativePayloads.groundPoint(w.level, at));
    }
}
