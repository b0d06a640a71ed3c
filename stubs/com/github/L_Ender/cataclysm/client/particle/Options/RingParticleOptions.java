// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): particle options, plain data for the particle they name.
package com.github.L_Ender.cataclysm.client.particle.Options;

import com.github.L_Ender.cataclysm.init.ModParticle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public record RingParticleOptions(float yaw, float pitch, int duration, int r, int g, int b, float a, float scale, boolean facesCamera, int behavior) implements ParticleOptions {
    @Override
    public ParticleType<RingParticleOptions> getType() {
        return ModParticle.RING.get();
    }
}
