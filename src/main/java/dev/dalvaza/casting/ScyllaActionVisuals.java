/*
 * Sends the server-side particles and swings for Scylla frame actions, chosen by animation age.
 * With no actor, the frame's own position and height are used.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.ScyllaSwingParticleOptions;
import com.github.L_Ender.cataclysm.client.particle.Options.StormParticleOptions;
import com.github.L_Ender.cataclysm.init.ModParticle;

import dev.dalvaza.CataclysmParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class ScyllaActionVisuals {
	/**
	 * Spin strikes at ages 29, 40 and 51; in between, a storm particle goes out every fourth tick
	 * from 12 to 48. Other actions strike at ages 21 and 104.
	 */
	static void tick(ServerLevel world, SpellScylla frame, LivingEntity actor, boolean spin, int age) {
		if (spin) {
			if (age == 29 || age == 40 || age == 51) strike(world, frame, actor, true);
			else if (age >= 12 && age <= 51 && age % 4 == 0) {
				Vec3 origin = actor == null ? frame.position() : actor.position();
				world.sendParticles(actor == null ? CataclysmParticles.POSITION_STORM.get()
								: new StormParticleOptions(0.388F, 0.76F, 0.88F, 5.5F, 0.7F, actor.getId()),
						origin.x, origin.y, origin.z, 1, 0, 0, 0, 0);
			}
		} else if (age == 21 || age == 104) strike(world, frame, actor, false);
	}

	private static void strike(ServerLevel world, SpellScylla frame, LivingEntity actor, boolean spin) {
		if (actor != null) actor.swing(InteractionHand.MAIN_HAND);
		Vec3 origin = actor == null ? frame.position() : actor.position();
		double height = actor == null ? frame.getBbHeight() : actor.getBbHeight();
		// A spin strike centres on the origin. Otherwise the point is 6 blocks ahead along the
		// frame's horizontal look.
		Vec3 point = spin ? origin : origin.add(frame.getLookAngle().multiply(1, 0, 1).normalize().scale(6));
		world.sendParticles(new ScyllaSwingParticleOptions(spin ? 2 : 1.2F, (float) Math.toRadians(-frame.yBodyRot), spin ? -1.3F : 0),
				point.x, point.y + height * 0.5, point.z, 1, 0, 0, 0, 0);
		if (!spin) {
			landing(world, point);
			world.sendParticles(new RingParticleOptions(0, (float) Math.PI / 2F, 30, 143, 241, 215, 1, 30, false, 0),
					point.x, point.y + 0.02, point.z, 1, 0, 0, 0, 0);
			BlockPos below = BlockPos.containing(point).below();
			// Dust needs the block under the point, so it is sent only when that chunk is loaded.
			if (world.hasChunkAt(below)) world.sendParticles(new BlockParticleOption(ParticleTypes.DUST_PILLAR, world.getBlockState(below)),
					point.x, point.y + 0.2, point.z, 40, 1.5, 0.2, 1.5, 0.07);
		}
	}

	static void landing(ServerLevel world, Vec3 point) {
		world.sendParticles(ModParticle.LIGHTNING_EXPLODE.get(), point.x, point.y + 0.03, point.z, 1, 0, 0, 0, 0);
	}

	private ScyllaActionVisuals() {}
}
