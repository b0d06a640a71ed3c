// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** One piece of render state, known by its name. Nothing is set up here: there is no GPU. */
public abstract class RenderStateShard {
    protected final String name;

    /**
     * Takes only a name; the game's constructor also takes the setup and clear actions run around
     * each draw, which this stub has none of.
     */
    public RenderStateShard(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public String toString() { return name; }

    public static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();

    /** The texture state: none here; TextureStateShard names one. */
    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() { super("no_texture"); }

        protected EmptyTextureStateShard(String name) { super(name); }

        protected Optional<ResourceLocation> cutoutTexture() { return Optional.empty(); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture");
            this.texture = texture;
            this.blur = blur;
            this.mipmap = mipmap;
        }

        @Override protected Optional<ResourceLocation> cutoutTexture() { return Optional.of(texture); }

        @Override public String toString() { return name + "[" + texture + "(blur=" + blur + ", mipmap=" + mipmap + ")]"; }
    }

    /** How a type blends: opaque, cutout or translucent etc., by name. */
    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) { super(name); }
    }

    public static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency");
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
}
