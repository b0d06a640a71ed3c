// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** A square border centred on 0, 0. */
public class WorldBorder {
    private double size = 5.999997E7;

    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    /**
     * Both edges are exclusive here; the real border includes its minimum edge.
     */
    public boolean isWithinBounds(double x, double z) { return Math.abs(x) < size / 2 && Math.abs(z) < size / 2; }
    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5); }
    public boolean isWithinBounds(AABB box) { return isWithinBounds(box.minX, box.minZ) && isWithinBounds(box.maxX, box.maxZ); }
    public boolean isOutside(BlockPos pos) { return !isWithinBounds(pos); }
}
