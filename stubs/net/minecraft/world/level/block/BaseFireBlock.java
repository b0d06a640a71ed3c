// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.block;

public abstract class BaseFireBlock extends Block {
    /**
     * Takes only properties here; the real BaseFireBlock constructor also takes a fire damage
     * amount.
     */
    protected BaseFireBlock(Properties properties) { super(properties); }
}
