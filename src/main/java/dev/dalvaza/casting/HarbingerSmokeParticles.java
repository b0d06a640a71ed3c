/*
 * Sends smoke particles from the server around wither smoke clouds that casting code has flagged
 * as managed.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

public final class HarbingerSmokeParticles {
    public static void send(Wither_Smoke_Effect_Entity cloud) {
        if (!(cloud.level() instanceof ServerLevel world))
            return;
        // Skips unmanaged, removed and waiting clouds, and odd ticks, so particles go out every
        // second tick.
        if (!((HarbingerSmoke) cloud).confluxHarbinger$managedSmoke() || cloud.isRemoved() || cloud.isWaiting()
                || (cloud.tickCount & 1) != 0)
            return;
        // The horizontal spread is 0.45 of the radius, for example 1.8 for radius 4, with no
        // vertical spread.
        double spread = cloud.getRadius() * 0.45;
        world.sendParticles(ParticleTypes.SMOKE, cloud.getX(), cloud.getY(), cloud.getZ(), 20, spread, 0.0, spread,
                0.025);
    }

    private HarbingerSmokeParticles() {
    }
}
