// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the blocks the mod names.
package com.github.L_Ender.cataclysm.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "cataclysm");

    /**
     * The abyssal egg is a plain Block with default properties in this stub, unlike the mod, which
     * gives it its own block class and behaviour.
     */
    public static final DeferredHolder<Block, Block> ABYSSAL_EGG = BLOCKS.register("abyssal_egg", () -> new Block(Block.Properties.of()));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    private ModBlocks() {
    }
}
