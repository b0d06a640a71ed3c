/*
 * Builds and spawns Cataclysm entities as spell payloads and decides how their hits are handled.
 * projectile constructs a throwable for a projectile ability with its damage settings, owner and
 * amplification bound. hit sends managed lava bombs to LavaCasting and everything else to the
 * native hit. bolt and effect spawn strike and ground entities at the cast target, and groundPoint
 * finds the surface beneath it.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.effect.Bolt_strike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flame_Jet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.mixin.ProjectileHitAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class NativePayloads {
	public static ThrowableProjectile projectile(Ability ability, ServerLevel world,
		CastContext frame, double amplify) {
		// Any ability outside these cases throws IllegalArgumentException instead of returning
		// null.
		ThrowableProjectile entity = switch (ability) {
			case AMETHYST_CLUSTER -> new Amethyst_Cluster_Projectile_Entity(
				ModEntities.AMETHYST_CLUSTER_PROJECTILE.get(), world, frame.caster(),
				Math.max(0F, (float) CMCommonConfig.AmethystCrab.AmethystClusterDamage));
			case LIONFISH_SPIKE -> new Lionfish_Spike_Entity(world, frame.caster());
			case LAVA_BOMB -> new Lava_Bomb_Entity(ModEntities.LAVA_BOMB.get(), world, frame.caster());
			case FLARE_BOMB -> new Flare_Bomb_Entity(ModEntities.FLARE_BOMB.get(), world, frame.caster());
			case SPARK -> {
				var spark = new Spark_Entity(world, frame.damageOwner());
				spark.setDamage(Math.max(0F, CataclysmConfig.scyllaStormDamage()));
				spark.setAreaDamage(Math.max(0F, CataclysmConfig.scyllaFieldDamage()));
				spark.setAreaRadius(2F);
				spark.setHpDamage(CataclysmConfig.scyllaHpDamage());
				// The entity used from here on is whatever ScyllaCasting.manage returns.
				yield ScyllaCasting.manage(spark, frame, amplify);
			}
			default -> throw new IllegalArgumentException("Not a projectile: " + ability);
		};
		// Some constructors take the caster, but the owner is then reset to the damage owner for
		// every projectile.
		entity.setOwner(frame.damageOwner());
		((ManagedProjectile) entity).confluxCataclysm$amplification(
			Resources.amplification(amplify));
		return bind(entity, frame, amplify);
	}

	public static void hit(ThrowableProjectile projectile, HitResult hit) {
		// A lava bomb goes to LavaCasting only when it is managed (mode above 0) and either is
		// resolving or has no impact hook. A bomb in mode 0 always takes the native hit.
		if (projectile instanceof Lava_Bomb_Entity bomb
			&& ((ManagedProjectile) bomb).confluxCataclysm$mode() > 0
			&& (((ManagedProjectile) bomb).confluxCataclysm$resolving()
				|| ((ManagedProjectile) bomb).confluxCataclysm$impact() == null)) {
			LavaCasting.impact(bomb, hit);
		} else {
			((ProjectileHitAccess) projectile).confluxCataclysm$nativeHit(hit);
		}
	}

	public static boolean bolt(ServerLevel world, CastContext frame, double amplify) {
		// No target, or a missed target, spawns nothing and returns false.
		if (frame.target() == null || frame.target().getType() == HitResult.Type.MISS) return false;
		// An entity target strikes at that entity's position; any other hit strikes at the frame
		// origin.
		Vec3 point = frame.target() instanceof EntityHitResult entity
			? entity.getEntity().position() : frame.origin();
		var bolt = new Bolt_strike_Entity(world, point.x, point.y, point.z, 0F,
			CataclysmConfig.boltWarmup(), Math.max(0F, CataclysmConfig.boltDamage()),
			frame.damageOwner());
		bolt.setR(80);
		bolt.setG(170);
		bolt.setB(255);
		return world.addFreshEntity(bind(bolt, frame, amplify));
	}

	public static boolean effect(Ability ability, ServerLevel world, CastContext frame,
		double amplify) {
		if (ability == Ability.BOLT_STRIKE) return bolt(world, frame, amplify);
		Vec3 point = groundPoint(world, frame);
		if (point == null) return false;
		// Cataclysm receives the owner's yaw in radians, or 0 when there is no owner.
		float yaw = frame.damageOwner() == null ? 0F
			: (float) Math.toRadians(frame.damageOwner().getYRot());
		float damage = Math.max(0F, CataclysmConfig.groundDamage(ability));
		Entity entity = switch (ability) {
			case VOID_RUNE -> new Void_Rune_Entity(world, point.x, point.y, point.z, yaw,
				CataclysmConfig.groundWarmup(ability), damage, frame.damageOwner());
			case FLAME_JET -> new Flame_Jet_Entity(world, point.x, point.y, point.z, yaw,
				CataclysmConfig.groundWarmup(ability), damage, frame.damageOwner());
			default -> throw new IllegalArgumentException("Not a ground effect: " + ability);
		};
		return world.addFreshEntity(bind(entity, frame, amplify));
	}

	/**
	 * Searches downward from the target point through at most five blocks for the highest
	 * collision box covering the point's x and z. It returns a point on that box's top, or null if
	 * nothing is found or the search leaves loaded, in-bounds space.
	 */
	public static Vec3 groundPoint(ServerLevel world, CastContext frame) {
		if (frame.target() == null || frame.target().getType() == HitResult.Type.MISS) return null;
		Vec3 point = frame.target() instanceof EntityHitResult hit
			? hit.getEntity().position() : frame.origin();
		// The 0.01 lift means a point at 63.995 becomes 64.005, so the search starts in block 64.
		BlockPos start = BlockPos.containing(point.add(0, 0.01, 0));
		for (int offset = 0; offset <= 4; offset++) {
			BlockPos pos = start.below(offset);
			if (!world.isInWorldBounds(pos) || !world.hasChunkAt(pos)) return null;
			VoxelShape shape = world.getBlockState(pos).getCollisionShape(world, pos);
			if (shape.isEmpty()) continue;
			double x = point.x - pos.getX(), z = point.z - pos.getZ();
			// Only boxes whose horizontal extent covers the point count. Their highest top is
			// used, and NaN marks a block with no covering box. A bottom slab at y 63 has a top of
			// 0.5, which gives 63.5.
			double top = shape.toAabbs().stream().filter(box -> x >= box.minX && x <= box.maxX
				&& z >= box.minZ && z <= box.maxZ).mapToDouble(box -> box.maxY).max().orElse(Double.NaN);
			if (Double.isNaN(top)) continue;
			double y = pos.getY() + top;
			// A hit on the underside of the block at y 70 starts the search inside that block. Its
			// top at 71 is skipped, and the search continues downward.
			if (frame.target() instanceof BlockHitResult blockHit
				&& blockHit.getDirection() == Direction.DOWN && offset == 0) continue;
			return new Vec3(point.x, y, point.z);
		}
		return null;
	}

	private static <T extends Entity> T bind(T entity, CastContext frame, double amplify) {
		NativeDamageContexts.bind(entity, frame, amplify);
		return entity;
	}

	private NativePayloads() {}
}
