/*
 * Tests the mod's walking effects and the cursed rage counter in a host world. standOver lays a 5
 * by 6 pool of fluid over stone where the target stands, gives the target the effect and ticks so
 * it can settle. The walking tests then read the target's height and damage responses. The rage
 * test uses the configured decay interval to predict when stacks drop.
 */
package dev.dalvaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalvaza.casting.MaledictusRage;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EffectsTest {
    /**
     * The host is started once, before any world in this class is made.
     */
    @BeforeAll
    static void load() {
        Host.start(null);
    }

    /** A pool of the fluid under the target's feet; the target gets the effect, stands still and is ticked. */
    private static LivingEntity standOver(Host.World world, Block fluid, Holder<MobEffect> effect) {
        // The pool covers x -2..2 and z 3..8 at y 0, on a stone floor at y -1, so it lies under
        // the target's spot.
        for (int x = -2; x <= 2; x++) for (int z = 3; z <= 8; z++) {
            world.level.setBlock(new BlockPos(x, 0, z), fluid.defaultBlockState(), 3);
            world.level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        }
        LivingEntity walker = world.target;
        // 400 ticks outlasts the 60 ticked below, so the effect is still active when it is
        // checked.
        walker.addEffect(new MobEffectInstance(effect, 400));
        world.tick(60);
        return walker;
    }

    @Test
    void lavaWalkersStandOnLavaUnhurt() {
        var world = new Host.World();
        var walker = standOver(world, Blocks.LAVA, CataclysmEffects.LAVA_WALKING);
        // A height above 0.8 means the target rests on top of the fluid block at y 0 rather than
        // sinking into it.
        assertTrue(walker.getY() > 0.8, "y " + walker.getY());
        assertEquals(walker.getMaxHealth(), walker.getHealth());
        assertFalse(walker.isOnFire());
        // Lava damage is refused while fire damage still lands, so the immunity covers only lava.
        assertFalse(walker.hurt(walker.damageSources().lava(), 4));
        assertTrue(walker.hurt(walker.damageSources().inFire(), 1));
    }

    @Test
    void waterWalkersStandOnWater() {
        var world = new Host.World();
        var walker = standOver(world, Blocks.WATER, CataclysmEffects.WATER_WALKING);
        assertTrue(walker.getY() > 0.8, "y " + walker.getY());
        walker.removeEffect(CataclysmEffects.WATER_WALKING);
        world.tick(20);
        assertTrue(walker.getY() < 0.8, "sinks without the effect, y " + walker.getY());
    }

    @Test
    void cursedRageStacksRiseCapAndDecay() {
        var world = new Host.World();
        MaledictusRage.gain(world.target, 2);
        assertEquals(2, MaledictusRage.stacks(world.target));
        MaledictusRage.gain(world.target, 9);
        // 2 + 9 would be 11, but stacks stop at 5.
        assertEquals(5, MaledictusRage.stacks(world.target));
        // One tick past the interval makes sure the first decay has fired, taking the count from 5
        // to 4.
        world.tick(CataclysmConfig.rageDecay() + 1);
        assertEquals(4, MaledictusRage.stacks(world.target));
        // One stack drops each interval.
        world.tick(CataclysmConfig.rageDecay());
        assertEquals(3, MaledictusRage.stacks(world.target));
    }
}
