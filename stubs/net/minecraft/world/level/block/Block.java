// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A block kind with one state: solid or not, explosion resistance, and the fluid it holds. */
public class Block implements ItemLike {
    private final Properties properties;
    private final BlockState defaultState;
    private Item item;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean hasCollision() { return properties.hasCollision; }
    public float getExplosionResistance() { return properties.explosionResistance; }
    public float defaultDestroyTime() { return properties.destroyTime; }
    public boolean isAir() { return properties.isAir; }
    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    /**
     * Makes a fresh Item on first call here; the real Block looks up its registered item and gives
     * air when there is none.
     */
    @Override
    public Item asItem() {
        if (item == null) item = new Item(new Item.Properties());
        return item;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean isAir;
        float explosionResistance;
        float destroyTime;

        public static Properties of() { return new Properties(); }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }
        /**
         * Also clears collision here; the real air() only marks the block as air.
         */
        public Properties air() {
            isAir = true;
            hasCollision = false;
            return this;
        }
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }
        public Properties strength(float strength) { return strength(strength, strength); }
    }
}
