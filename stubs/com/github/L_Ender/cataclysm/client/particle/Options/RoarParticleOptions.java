// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): particle options, plain data for the particle they name.
package com.github.L_Ender.cataclysm.client.particle.Options;

import com.github.L_Ender.cataclysm.init.ModParticle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public record RoarParticleOptions(int duration, int r, int g, int b, float a, float scale, float expand, float maxScale) implements ParticleOptions {
    @Override
    public ParticleType<RoarParticleOptions> getType() {
        return ModParticle.ROAR.get();
    }
}
