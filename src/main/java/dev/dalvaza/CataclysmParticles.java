/*
 * Keeps the mod's particle types in a deferred register under the cataclysm_nouveau namespace.
 * register(bus) attaches it to the mod bus, and the entries come into being when the particle
 * registry fires.
 */
package dev.dalvaza;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's particle types, registered on the mod bus through register(bus). */
public final class CataclysmParticles {
    /**
     * Nothing added to this register is created until register(bus) has attached it to a bus.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "cataclysm_nouveau");

    /** A storm fixed at its spawn point, for Anchor Whirl without an actor. */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POSITION_STORM = PARTICLES.register("position_storm",
            () -> new SimpleParticleType(false));

    /**
     * Pass the mod event bus here while the mod is being constructed, before the particle registry
     * is built.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }

    private CataclysmParticles() {
    }
}
