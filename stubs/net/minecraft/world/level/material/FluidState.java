// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A source block of a fluid (flowing levels are not modelled). */
public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean isSource() { return !isEmpty(); }
    public boolean is(Fluid other) { return fluid == other; }
    public boolean is(TagKey<Fluid> tag) {
        return fluid.tagName() != null && tag.registry().equals(Registries.FLUID) && tag.location().equals(fluid.tagName());
    }
    public int getAmount() { return isEmpty() ? 0 : 8; }
    public float getOwnHeight() { return getAmount() / 9.0F; }
    /** Height of the fluid surface above the block's bottom; a full block when the same fluid lies above. */
    public float getHeight(Level level, BlockPos pos) {
        return level.getFluidState(pos.above()).getType() == fluid && !isEmpty() ? 1.0F : getOwnHeight();
    }
    public float getExplosionResistance() { return fluid.getExplosionResistance(); }
    public BlockState createLegacyBlock() { return fluid.legacyBlock() == null ? Blocks.AIR.defaultBlockState() : fluid.legacyBlock(); }
}
