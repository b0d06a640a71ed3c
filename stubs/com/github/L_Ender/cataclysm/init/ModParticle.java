// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the particle types the mod and its entities send.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.RoarParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.ScyllaSwingParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.StormParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers eight cataclysm particle types, each with overrideLimiter false; four are
 * SimpleParticleType and four are generic ParticleType holders for the mod's option classes.
 */
public final class ModParticle {
    public static final DeferredRegister<ParticleType<?>> PARTICLE = DeferredRegister.create(Registries.PARTICLE_TYPE, "cataclysm");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CURSED_FLAME = PARTICLE.register("cursed_flame", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> LIGHTNING_EXPLODE = PARTICLE.register("lightning_explode", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PHANTOM_WING_FLAME = PARTICLE.register("phantom_wing_flame", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RAIN_CLOUD = PARTICLE.register("rain_cloud", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<RingParticleOptions>> RING = PARTICLE.register("ring", () -> new ParticleType<>(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<RoarParticleOptions>> ROAR = PARTICLE.register("roar", () -> new ParticleType<>(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<ScyllaSwingParticleOptions>> SCYLLA_SWING = PARTICLE.register("scylla_swing", () -> new ParticleType<>(false));
    public static final DeferredHolder<ParticleType<?>, ParticleType<StormParticleOptions>> STORM = PARTICLE.register("storm", () -> new ParticleType<>(false));

    public static void register(IEventBus bus) {
        PARTICLE.register(bus);
    }

    private ModParticle() {
    }
}
