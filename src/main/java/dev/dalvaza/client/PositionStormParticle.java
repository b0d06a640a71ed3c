/*
 * Registers a storm particle that stays at its spawn coordinates instead of following an entity.
 * The provider ignores options and velocity, getEntityPosition reports the fixed origin, and
 * getFromEntity hands out an armor stand created at the same spot.
 */
package dev.dalvaza.client;

import com.github.L_Ender.cataclysm.client.particle.StormParticle;

import dev.dalvaza.CataclysmParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** A storm particle anchored to a fixed position instead of a live entity. */
@EventBusSubscriber(modid = "cataclysm_nouveau", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PositionStormParticle extends StormParticle {
    private final Vec3 origin;
    // Display-only anchor entity handed out by getFromEntity; the particle's
    // position stays the fixed origin.
    private final ArmorStand visualAnchor;

    private PositionStormParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z, 0.388F, 0.76F, 0.88F, 5.5F, 0.7F, -1);
        this.origin = new Vec3(x, y, z);
        this.visualAnchor = new ArmorStand(level, x, y, z);
    }

    /**
     * origin is still null if the parent constructor calls this method, so it falls back to the
     * parent's result then.
     */
    @Override public Vec3 getEntityPosition() { return origin == null ? super.getEntityPosition() : origin; }
    public Entity getFromEntity() { return visualAnchor; }

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        // registerSpecial takes a direct factory with no sprite set, and each spawn builds one
        // particle at x, y, z.
        event.registerSpecial(CataclysmParticles.POSITION_STORM.get(),
                (options, world, x, y, z, vx, vy, vz) ->
                        new PositionStormParticle(world, x, y, z));
    }
}
