// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Makes particles with the providers registered per type, ticks them and draws them. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Makes and adds the particle in the client's current level (null without a level). */
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        return createParticle(Minecraft.getInstance().level, options, x, y, z, xd, yd, zd);
    }

    /** Makes and adds the particle for these options; null when no provider is registered or it makes none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(ClientLevel level, T options, double x, double y, double z,
            double xd, double yd, double zd) {
        var provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        var particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    /**
     * The particle goes live at once. The game queues new particles, moves them in on its next
     * tick and caps each render type at 16384.
     */
    public void add(Particle particle) { particles.add(particle); }

    /** Ticks every particle and drops the dead ones and those of another level than the client's. */
    public void tick() {
        var level = Minecraft.getInstance().level;
        particles.removeIf(p -> p.level != level);
        for (var particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** Draws every live particle into its sheet's render type, then flushes those types. */
    public void render(Camera camera, float partialTick, MultiBufferSource.BufferSource buffers) {
        for (var particle : particles) {
            var type = particle.getRenderType();
            if (type != ParticleRenderType.NO_RENDER) particle.render(buffers.getBuffer(type.renderType()), camera, partialTick);
        }
        for (var particle : particles) buffers.endBatch(particle.getRenderType().renderType());
    }

    /** The live particles, oldest first. */
    public List<Particle> getParticles() { return List.copyOf(particles); }
}
