// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): particle options, plain data for the particle they name.
package com.github.L_Ender.cataclysm.client.particle.Options;

import com.github.L_Ender.cataclysm.init.ModParticle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public record ScyllaSwingParticleOptions(float scale, float yaw, float roll) implements ParticleOptions {
    @Override
    public ParticleType<ScyllaSwingParticleOptions> getType() {
        return ModParticle.SCYLLA_SWING.get();
    }
}
