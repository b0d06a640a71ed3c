// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        fluid.setLegacyBlock(defaultBlockState());
    }

    public Fluid getFluid() { return fluid; }

    /**
     * Always the source state here; the real block maps its level property to a flowing state.
     */
    @Override
    public FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
