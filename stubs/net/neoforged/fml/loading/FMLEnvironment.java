// Stand-in for NeoForge 21.1 / FML (net.neoforged.fml.loading): where the game learns its physical side.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side. Single-player runs are a client with the server in the same process; the host may set it. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
