// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A named way of drawing. The factories return one instance per name and texture, so equal
 * requests share a type (callers batch and flush per type).
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final boolean translucent;

    public RenderType(String name, boolean translucent) {
        super(name);
        this.translucent = translucent;
    }

    public boolean isTranslucent() { return translucent; }

    /** The texture drawn with, when the type has one. */
    public Optional<ResourceLocation> texture() { return Optional.empty(); }

    /**
     * Takes no vertex format, draw mode, buffer size or crumbling and sort flags, unlike the
     * game's create, which needs all of them.
     */
    public static RenderType create(String name, boolean translucent, CompositeState state) {
        return new CompositeRenderType(name, translucent, state);
    }

    private static RenderType textured(String name, ResourceLocation texture, TransparencyStateShard transparency) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> create(name, transparency != NO_TRANSPARENCY,
                CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(transparency).createCompositeState(true)));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return textured("entity_cutout_no_cull", texture, NO_TRANSPARENCY); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return textured("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY); }

    /** The states a type is made of. */
    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        final TransparencyStateShard transparencyState;
        final boolean outline;

        CompositeState(EmptyTextureStateShard textureState, TransparencyStateShard transparencyState, boolean outline) {
            this.textureState = textureState;
            this.transparencyState = transparencyState;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        @Override public String toString() { return "CompositeState[" + textureState + ", " + transparencyState + ", outline=" + outline + "]"; }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = NO_TEXTURE;
            private TransparencyStateShard transparencyState = NO_TRANSPARENCY;

            public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) {
                textureState = state;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                transparencyState = state;
                return this;
            }

            /**
             * Only texture and transparency are kept; the game's builder also sets shader,
             * lightmap, overlay, culling and more, which this stub lacks.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(textureState, transparencyState, outline);
            }
        }
    }

    /** A type built from a CompositeState. */
    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, boolean translucent, CompositeState state) {
            super(name, translucent);
            this.state = state;
        }

        @Override public Optional<ResourceLocation> texture() { return state.textureState.cutoutTexture(); }

        @Override public String toString() { return "RenderType[" + name + ":" + state + "]"; }
    }
}
