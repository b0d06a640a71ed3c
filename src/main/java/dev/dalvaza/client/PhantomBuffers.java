/*
 * Wraps a shared buffer source so that everything a phantom draws comes out faded. getBuffer looks
 * up the texture bound by the requested render type and picks the type that will actually be
 * drawn. It records that type in the caller's set and hands back a Faded consumer that rescales
 * every vertex alpha on the way through. Flushing the recorded batches is left to whoever owns the
 * set.
 */
package dev.dalvaza.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dalvaza.mixin.client.PhantomCompositeStateAccess;
import dev.dalvaza.mixin.client.PhantomRenderTypeAccess;
import dev.dalvaza.mixin.client.PhantomTextureStateAccess;

import java.util.Optional;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The buffer source a phantom is rendered into. Textured model layers are redrawn see-through with
 * the same texture at the body opacity; untextured layers (rings, arcs, lightning) keep their own
 * render type at the effect opacity. Every render type used is added to touched, which the caller
 * ends after all phantoms are drawn.
 */
final class PhantomBuffers implements MultiBufferSource {
    /**
     * The caller owns this source; this class only fetches buffers from it and never ends a batch.
     */
    private final MultiBufferSource.BufferSource buffers;
    private final float opacity;
    private final float effectOpacity;
    /**
     * Shared with the caller and with other phantoms drawn in the same pass, so it collects the
     * render types of all of them.
     */
    private final Set<RenderType> touched;

    PhantomBuffers(MultiBufferSource.BufferSource buffers, float opacity, float effectOpacity, Set<RenderType> touched) {
        this.buffers = buffers;
        this.opacity = opacity;
        this.effectOpacity = effectOpacity;
        this.touched = touched;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        Optional<ResourceLocation> texture = texture(type);
        // A type that binds a texture is replaced by entityTranslucent over that same texture,
        // which lets an opaque or cutout layer blend. A type with no texture is used as it is.
        RenderType target = texture.map(RenderType::entityTranslucent).orElse(type);
        // Recorded before the buffer is fetched, so every batch this pass writes into is in the
        // set. Being a Set, it holds each type once however many layers use it.
        touched.add(target);
        // The alpha is chosen by whether a texture was found, not by which type came back, so a
        // textured layer always gets opacity.
        return new Faded(buffers.getBuffer(target), texture.isPresent() ? opacity : effectOpacity);
    }

    private static Optional<ResourceLocation> texture(RenderType type) {
        // Only render types that match the composite accessor expose a state; any other type
        // counts as untextured. The cast to Object lets instanceof test against the accessor
        // interface.
        if (!((Object) type instanceof PhantomRenderTypeAccess composite)) return Optional.empty();
        var shard = ((PhantomCompositeStateAccess) (Object) composite.confluxCataclysm$state()).confluxCataclysm$texture();
        // The shard's location may itself be empty, and then the layer takes the untextured path
        // with effectOpacity.
        return ((PhantomTextureStateAccess) shard).confluxCataclysm$location();
    }

    /** Passes vertices on with their alpha scaled by the phantom's opacity. */
    private record Faded(VertexConsumer inner, float alpha) implements VertexConsumer {
        /**
         * Every method returns this rather than inner, so chained calls keep passing through the
         * alpha scaling.
         */
        @Override public VertexConsumer addVertex(float x, float y, float z) { inner.addVertex(x, y, z); return this; }
        @Override public VertexConsumer setColor(int red, int green, int blue, int a) {
            // alpha is clamped to 0..1 before scaling. An opacity of 0.4 turns a = 255 into
            // round(102.0) = 102, an opacity of 1.5 leaves 255 as 255, and a negative opacity
            // gives 0.
            inner.setColor(red, green, blue, Math.round(a * Math.max(0, Math.min(1, alpha))));
            return this;
        }
        @Override public VertexConsumer setUv(float u, float v) { inner.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { inner.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { inner.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { inner.setNormal(x, y, z); return this; }
    }
}
