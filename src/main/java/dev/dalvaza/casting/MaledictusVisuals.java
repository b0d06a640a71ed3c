/*
 * Sends server-side particles for Maledictus casts. One part is a flame puff per halberd whose
 * size depends on the ability; the other is a frame sequence keyed by tick age. Outside a cleave,
 * the sequence grows flame bursts at ages 10 to 20, roars ahead of the frame at 30 to 36, lays a
 * ground ring at 34, then pulses cursed flame on even ages 36 to 42.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.RoarParticleOptions;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;

import dev.dalvaza.Ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class MaledictusVisuals {
    static void halberd(ServerLevel world, Phantom_Halberd_Entity halberd, Ability ability) {
        // Phantom Spiral emits a single particle with no spread, Phantom Rings emits 6, and any
        // other ability emits 2. The 0.35 spread applies only when there is more than one
        // particle.
        int count = ability == Ability.PHANTOM_SPIRAL ? 1 : ability == Ability.PHANTOM_RINGS ? 6 : 2;
        world.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), halberd.getX(),
                halberd.getY() + .3D, halberd.getZ(), count, count == 1 ? 0D : .35D, 0D, count == 1 ? 0D : .35D,
                .007D);
    }

    static void tick(ServerLevel world, SpellMaledictus frame, LivingEntity actor, boolean cleave, int age) {
        Vec3 pos = frame.position();
        Vec3 front = frame.getLookAngle().multiply(1, 0, 1).normalize();
        // A cleave only swings at ticks 15 and 44 and emits no particles.
        if (cleave) {
            if (age == 15 || age == 44) {
                if (actor != null) actor.swing(InteractionHand.MAIN_HAND);
            }
            return;
        }
        // The three bursts widen from radius 5 to 7 to 9, with horizontal spread radius/3, e.g.
        // about 2.33 at age 15.
        if (age == 10 || age == 15 || age == 20) {
            double radius = age == 10 ? 5D : age == 15 ? 7D : 9D;
            world.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), pos.x, pos.y + .3D, pos.z,
                    70, radius / 3D, 0D, radius / 3D, .02D);
        }
        // Uses the look vector flattened to horizontal, so the roar sits 1.5 blocks ahead and 1.8
        // above the frame's base.
        Vec3 shoot = pos.add(front.scale(1.5D));
        if (age == 30 || age == 33 || age == 36) {
            world.sendParticles(new RoarParticleOptions(20, 26, 158, 130, .4F, .4F, .5F, 2.5F),
                    shoot.x, shoot.y + 1.8D, shoot.z, 1, 0D, 0D, 0D, 0D);
        }
        // The ring sits one block ahead, just above the frame's base height.
        if (age == 34) {
            Vec3 center = pos.add(front);
            world.sendParticles(new RingParticleOptions(0F, Mth.PI / 2.0F, 30, 86, 236, 204, 1F, 85F, false, 0),
                    center.x, center.y + .02D, center.z, 1, 0D, 0D, 0D, 0D);
        }
        // Fires at ages 36, 38, 40 and 42, each time 80 particles with no offset and speed 0.25.
        if (age > 34 && age < 44 && age % 2 == 0) {
            Vec3 center = pos.add(front);
            world.sendParticles(ModParticle.CURSED_FLAME.get(), center.x, center.y + .3D,
                    center.z, 80, 0D, 0D, 0D, .25D);
        }
    }

    private MaledictusVisuals() {}
}
