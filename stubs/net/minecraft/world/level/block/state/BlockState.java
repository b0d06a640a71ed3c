// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.isAir(); }
    public FluidState getFluidState() { return block.getFluidState(this); }
    public boolean isSolid() { return block.hasCollision(); }
    public boolean blocksMotion() { return block.hasCollision(); }
    /**
     * Only air and fluids are replaceable here; the real state reads the block's replaceable
     * property, so fire and plants also qualify.
     */
    public boolean canBeReplaced() { return isAir() || !getFluidState().isEmpty(); }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.defaultDestroyTime(); }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    public VoxelShape getShape(Level level, BlockPos pos) { return isAir() ? VoxelShape.EMPTY : VoxelShape.BLOCK; }

    @Override
    public String toString() { return "BlockState{" + block + "}"; }
}
