// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.RenderType;

/** The sheet a particle is drawn with; here each sheet draws through one render type of the same name. */
public final class ParticleRenderType {
    public static final ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType("PARTICLE_SHEET_OPAQUE", false);
    public static final ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT", true);
    public static final ParticleRenderType NO_RENDER = new ParticleRenderType("NO_RENDER", false);

    private final String name;
    private final RenderType renderType;

    public ParticleRenderType(String name, boolean translucent) {
        this.name = name;
        this.renderType = RenderType.create("particle_" + name.toLowerCase(java.util.Locale.ROOT), translucent,
                RenderType.CompositeState.builder().createCompositeState(false));
    }

    /**
     * The game's sheet type has no such member; it sets up its own buffer instead of naming a
     * render type.
     */
    public RenderType renderType() { return renderType; }

    @Override public String toString() { return name; }
}
