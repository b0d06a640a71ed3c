// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(null, 0.0F);
    public static final Fluid WATER = new Fluid(ResourceLocation.withDefaultNamespace("water"), 100.0F);
    public static final Fluid LAVA = new Fluid(ResourceLocation.withDefaultNamespace("lava"), 100.0F);

    private Fluids() {
    }
}
