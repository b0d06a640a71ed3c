// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * No buffer is taken here; the game's immediate needs a ByteBufferBuilder to write into.
     */
    static BufferSource immediate() { return new BufferSource(); }

    /** One recorded vertex, as filled by addVertex and the setters that follow it. */
    final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        /**
         * Elements that are never set keep these defaults here, whereas the game's buffer builder
         * throws when a vertex misses an element its format needs.
         */
        public int red = 255, green = 255, blue = 255, alpha = 255, overlay, light;

        @Override public String toString() {
            return "Vertex[" + x + ", " + y + ", " + z + " rgba=" + red + "," + green + "," + blue + "," + alpha + " light=" + light + "]";
        }
    }

    /** The vertices drawn with one render type between two flushes. */
    record Batch(RenderType type, List<Vertex> vertices) {}

    /**
     * Records instead of drawing: vertices collect per render type until endBatch flushes them
     * into drawn(), in flush order. Readers use drawn(), vertices(type), pending(type) and used().
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();
        private final Set<RenderType> used = new LinkedHashSet<>();

        public BufferSource() {}

        @Override public VertexConsumer getBuffer(RenderType type) {
            // Every type stays pending until endBatch. The game's source flushes the previous
            // shared type when another one is asked for, so flush order can differ.
            used.add(type);
            var vertices = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                private Vertex current;

                private Vertex current() {
                    if (current == null) throw new IllegalStateException("Not building a vertex");
                    return current;
                }

                @Override public VertexConsumer addVertex(float x, float y, float z) {
                    current = new Vertex();
                    current.x = x;
                    current.y = y;
                    current.z = z;
                    vertices.add(current);
                    return this;
                }

                @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    var v = current();
                    v.red = red;
                    v.green = green;
                    v.blue = blue;
                    v.alpha = alpha;
                    return this;
                }

                @Override public VertexConsumer setUv(float u, float v) {
                    current().u = u;
                    current.v = v;
                    return this;
                }

                @Override public VertexConsumer setUv1(int u, int v) {
                    current().overlay = u | v << 16;
                    return this;
                }

                @Override public VertexConsumer setUv2(int u, int v) {
                    current().light = u | v << 16;
                    return this;
                }

                @Override public VertexConsumer setNormal(float x, float y, float z) {
                    var v = current();
                    v.nx = x;
                    v.ny = y;
                    v.nz = z;
                    return this;
                }
            };
        }

        /** Flushes what was recorded for this type into drawn() (nothing when it has no vertices). */
        public void endBatch(RenderType type) {
            var vertices = pending.remove(type);
            if (vertices != null && !vertices.isEmpty()) drawn.add(new Batch(type, List.copyOf(vertices)));
        }

        /** Flushes every type. */
        public void endBatch() {
            for (var type : List.copyOf(pending.keySet())) endBatch(type);
        }

        public void endLastBatch() { endBatch(); }

        /** Every flushed batch, oldest first. */
        public List<Batch> drawn() { return List.copyOf(drawn); }

        /** The flushed vertices of one type, oldest first. */
        public List<Vertex> vertices(RenderType type) {
            List<Vertex> out = new ArrayList<>();
            for (var batch : drawn) if (batch.type().equals(type)) out.addAll(batch.vertices());
            return out;
        }

        /** The vertices of one type not flushed yet. */
        public List<Vertex> pending(RenderType type) { return List.copyOf(pending.getOrDefault(type, List.of())); }

        /** Every type a buffer was asked for, in first-asked order. */
        public Set<RenderType> used() { return java.util.Collections.unmodifiableSet(new LinkedHashSet<>(used)); }

        /** Forgets everything recorded. */
        public void clear() {
            pending.clear();
            drawn.clear();
            used.clear();
        }
    }
}
