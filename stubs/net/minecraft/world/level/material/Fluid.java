// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind (empty, water, lava); its tag name is the vanilla fluid tag it belongs to. */
public class Fluid {
    private final ResourceLocation tag;
    private final float explosionResistance;
    private final FluidState defaultState;
    private BlockState legacyBlock;

    public Fluid(ResourceLocation tag, float explosionResistance) {
        this.tag = tag;
        this.explosionResistance = explosionResistance;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }
    public ResourceLocation tagName() { return tag; }
    public float getExplosionResistance() { return explosionResistance; }
    public boolean isSame(Fluid other) { return other == this; }

    /** The block that holds this fluid (air for the empty fluid). */
    public BlockState legacyBlock() { return legacyBlock; }
    public void setLegacyBlock(BlockState state) { legacyBlock = state; }
}
