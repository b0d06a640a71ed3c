/*
 * Checks that lava placed by a lava-pool bomb and recorded in TemporaryLavaData is removed once
 * the data has been saved and loaded back. After the reload no bomb is active any more. The test
 * swaps the reloaded data in under its storage key and expects one recorded position. After twenty
 * ticks the lava block must be gone and the count zero, while the bomb entity itself remains.
 */
package dev.dalvaza.casting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TemporaryLavaTest {
    @BeforeAll
    static void load() {
        Host.start(null);
    }

    @Test
    void lavaSavedWithTheLevelIsRemovedOnceItsBombIsNoLongerActive() {
        var w = new Host.World();
        var bomb = MonstrosityCastingTest.lavaPool(w);
        var lava = bomb.getLavaPos();
        assertTrue(w.level.getBlockState(lava).is(Blocks.LAVA));

        // Saved and loaded again, as when the world is reopened: no bomb is active any more.
        CompoundTag saved = TemporaryLavaData.get(w.level, false).save(new CompoundTag(), null);
        w.level.getDataStorage().set("cataclysm_nouveau_temporary_lava", TemporaryLavaData.load(saved, null));
        assertEquals(1, TemporaryLava.count(w.level));
        w.tick(20);
        assertFalse(bomb.isRemoved(), "the bomb itself still lies there");
        assertFalse(w.level.getBlockState(lava).is(Blocks.LAVA));
        assertEquals(0, TemporaryLava.count(w.level));
    }
}
