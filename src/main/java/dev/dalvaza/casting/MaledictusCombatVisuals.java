/*
 * Emits server-side hand swings and particles for a Maledictus frame, keyed only by an integer
 * attack state and the tick age within it. Swings, ground impacts and dash rings each fire on
 * fixed state and age pairs, and every impact tick is also a swing tick. Nothing is stored here,
 * so the caller must pass a growing age on each tick for the effects to play in sequence.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.init.ModParticle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class MaledictusCombatVisuals {
    /**
     * State 18 swings twice but never reaches the impact check below. Any state not listed swings
     * on no tick.
     */
    static void tick(ServerLevel world, SpellMaledictus frame, LivingEntity actor, int state, int age) {
        boolean swing = switch (state) {
            case 9 -> age == 4;
            case 18 -> age == 20 || age == 34;
            case 19, 21 -> age == 12 || age == 24;
            case 22, 23 -> age == 23 || age == 33;
            case 25 -> age == 4 || age == 37;
            default -> false;
        };
        if (swing && actor != null) actor.swing(InteractionHand.MAIN_HAND);

        // Impacts use only the second swing of states 19, 21, 22 and 23, and both swings of states
        // 25 and 9.
        boolean impact = state == 9 && age == 4 || state == 25 && (age == 4 || age == 37)
                || ((state == 19 || state == 21) && age == 24)
                || ((state == 22 || state == 23) && age == 33);
        // The look vector is flattened with y = 0, so the impact point stays at the frame's height
        // and lies 2.25 blocks ahead for state 25, 3.5 for states 22 and 23, and 2.5 for all
        // others.
        Vec3 impactPoint = frame.position().add(frame.getLookAngle().multiply(1, 0, 1).normalize()
                .scale(state == 25 ? 2.25D : state == 22 || state == 23 ? 3.5D : 2.5D));
        if (impact) {
            // State 9 gets the widest ring and, further down, 70 block particles instead of 20.
            float radius = state == 9 ? 50F : state == 22 || state == 23 ? 20F : 30F;
            world.sendParticles(new RingParticleOptions(0F, Mth.PI / 2.0F, 40, 86, 236, 204, 1F, radius, false, 2),
                    impactPoint.x, impactPoint.y + .2D, impactPoint.z, 1, 0D, 0D, 0D, 0D);
            // Block-dust particles use the block under the impact point and are skipped when that
            // block is air.
            BlockState ground = world.getBlockState(BlockPos.containing(impactPoint).below());
            if (!ground.isAir()) {
                world.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground), impactPoint.x,
                        impactPoint.y + .2D, impactPoint.z, state == 9 ? 70 : 20, 1D, .2D, 1D, .1D);
            }
        }

        Vec3 pos = frame.position();
        // Dash windows include both ends: 10 ticks for states 11 and 12 (ages 24 to 33), 10 for
        // states 15 and 16, and 9 for state 17.
        boolean dash = (state == 11 || state == 12) && age >= 24 && age <= 33
                || (state == 15 || state == 16) && age >= 16 && age <= 25
                || state == 17 && age >= 16 && age <= 24;
        if (dash) {
            float yaw = (float) Math.toRadians(-frame.getYRot());
            float pitch = (float) Math.toRadians(-frame.getXRot());
            // Yaw and pitch are the frame's rotation in degrees, negated and converted to radians.
            // The second ring is turned by π so the two face opposite ways, both centred at half
            // the frame's height.
            for (int i = 0; i < 2; i++) {
                world.sendParticles(new RingParticleOptions(yaw + i * Mth.PI, pitch,
                        40, 86, 236, 204, 1F, 50F, false, 2), pos.x, pos.y + frame.getBbHeight() / 2D,
                        pos.z, 1, 0D, 0D, 0D, 0D);
            }
        }
        // The flame trail fires on even ages only, during any dash window or at any age in states
        // 3 and 24.
        if ((dash || state == 3 || state == 24) && age % 2 == 0) {
            world.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), pos.x, pos.y + .5D, pos.z,
                    3, .2D, .4D, .2D, .01D);
        }
    }

    private MaledictusCombatVisuals() {}
}
