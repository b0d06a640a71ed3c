// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block(Block.Properties.of().air());
    public static final Block STONE = new Block(Block.Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = new Block(Block.Properties.of().strength(0.5F));
    /**
     * Plain Block here; in Minecraft grass is a GrassBlock that spreads and decays on random
     * ticks.
     */
    public static final Block GRASS_BLOCK = new Block(Block.Properties.of().strength(0.6F));
    public static final Block OBSIDIAN = new Block(Block.Properties.of().strength(50.0F, 1200.0F));
    public static final Block BEDROCK = new Block(Block.Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block WATER = new LiquidBlock(Fluids.WATER, Block.Properties.of().noCollission().strength(100.0F));
    public static final Block LAVA = new LiquidBlock(Fluids.LAVA, Block.Properties.of().noCollission().strength(100.0F));
    public static final Block FIRE = new FireBlock(Block.Properties.of().noCollission());

    private Blocks() {
    }
}
