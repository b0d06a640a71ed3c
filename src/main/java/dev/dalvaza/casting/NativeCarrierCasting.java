/*
 * Replaces an Ars Nouveau projectile carrier with a Cataclysm anchor or wave entity and runs it as
 * a server-side execution session. replace prices the cast, works out a lifetime, builds the
 * payload with its damage context bound, and starts a session driven by Flight. Flight either lets
 * an ArsTrajectory steer the payload or spawns it to move under its own motion, and it routes that
 * payload's hits through impact or nativeContact. Each accepted hit resolves a fresh clone of the
 * carrier's resolver, so the rest of the spell continues from the hit point. close removes the
 * hooks that start installed, and it discards the payload and carrier only when no trajectory was
 * used.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.mixin.ProjectileHitAccess;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class NativeCarrierCasting {
	public static boolean replace(Ability ability, EntityProjectileSpell carrier, CarrierProfile profile) {
		// On a client level nothing is replaced and false is returned; every later path returns
		// true, so the carrier counts as handled even when no session starts.
		if (!(carrier.level() instanceof ServerLevel world)) return false;
		SpellResolver resolver = ArsSpellAccess.resolver(carrier);
		CastContext frame = CastContext.of(resolver.spellContext, null, null);
		// A missing or dead caster ends the cast here, before any resource quote or entity is
		// created.
		if (frame.caster() == null || !frame.caster().isAlive()) return true;
		SpellStats stats = resolver.getCastStats();
		ResourceCharge quote = Resources.quote(resolver.spellContext, ability, stats.getAugments());
		// A single-shot wave takes its lifetime from the duration augments. The anchor and a
		// repeated wave follow the carrier's expiration time plus one tick, clamped to 40..1200;
		// an expiration of 19 gives max(40, 20) = 40 ticks.
		int duration = ability == Ability.WAVE
			? profile.repeated()
				? Math.max(40, Math.min(1200, carrier.getExpirationTime() + 1))
				: waveDuration(stats.getDurationMultiplier())
			: Math.max(40, Math.min(1200, carrier.getExpirationTime() + 1));
		Entity payload = ability == Ability.CERAUNUS
			? anchor(world, frame, stats.getAmpMultiplier())
			: wave(world, frame, duration, stats.getAmpMultiplier());
		var driver = new Flight(payload, carrier, profile.arsDriven(), profile.repeated(), stats.getAccMultiplier());
		// Each impact clones this snapshot again rather than resolving the live resolver, so every
		// hit starts from the same spell state.
		SpellResolver continuation = resolver.clone();
		// The session outlives the payload's lifetime by two ticks and carries the quoted account.
		// Billing goes through quote.trigger, with the repeated flag passed along.
		ExecutionSession<Entity> session = new ExecutionSession<>(world, frame.withAccount(quote.account()), payload,
			duration + 2, driver,
			hit -> {
				SpellResolver child = continuation.clone();
				// The child is bound to whatever context is current at hit time, with the account
				// swapped back to the frame's account.
				CastContexts.bind(child.spellContext, CastContexts.current().withAccount(frame.account()));
				child.onResolveEffect(payload.level(), hit);
			},
			() -> GlyphCatalog.projectile(ability).isEnabled(), ExecutionScope.DIRECT)
			.billing(quote::trigger, profile.repeated());
		ExecutionSessions.start(session);
		return true;
	}

	/**
	 * The configured wave lifetime is scaled by 1 + 0.5 per duration step, with a floor of 0.1,
	 * and then clamped to 40..1200 ticks. A non-finite modifier means no scaling. With a
	 * configured 100 ticks, modifier 2 gives 200, and modifier -4 gives max(0.1, -1) = 0.1, so 10
	 * ticks is raised to 40.
	 */
	public static int waveDuration(double durationModifier) {
		double scale = Double.isFinite(durationModifier)
			? Math.max(0.1, 1.0 + 0.5 * durationModifier) : 1.0;
		return (int) Math.max(40L, Math.min(1200L, Math.round(CataclysmConfig.waveLifetime() * scale)));
	}

	private static Player_Ceraunus_Entity anchor(ServerLevel world, CastContext frame,
		double amplify) {
		var anchor = new Player_Ceraunus_Entity(world, frame.damageOwner());
		// Configured damage is floored at zero, so a negative setting cannot produce negative base
		// damage.
		anchor.setBaseDamage(Math.max(0F, CataclysmConfig.anchorDamage()));
		return bind(anchor, frame, amplify);
	}

	private static Wave_Entity wave(ServerLevel world, CastContext frame, int lifetime,
		double amplify) {
		Wave_Entity wave = new Wave_Entity(world, frame.damageOwner(), lifetime,
			Math.max(0F, CataclysmConfig.waveDamage()));
		wave.setState(1);
		return bind(wave, frame, amplify);
	}

	/**
	 * Returns the same entity, so construction and binding fit in one expression.
	 */
	private static <T extends Entity> T bind(T entity, CastContext frame, double amplify) {
		NativeDamageContexts.bind(entity, frame, amplify);
		return entity;
	}

	/**
	 * Per-session driver state. direction tracks the latest heading for incomingDirection.
	 * anchorHit latches once a single-shot anchor has landed.
	 */
	private static final class Flight implements ExecutionDriver<Entity> {
		private final Entity payload;
		private final EntityProjectileSpell carrier;
		private final ArsTrajectory trajectory;
		private final boolean repeated;
		private final float speed;
		/**
		 * Block positions that have already continued the spell through nativeContact. A wave
		 * scraping along one wall therefore triggers only once per block.
		 */
		private final Set<BlockPos> continuedBlocks = new HashSet<>();
		private boolean anchorHit;
		private Vec3 direction;

		Flight(Entity payload, EntityProjectileSpell carrier, boolean arsDriven, boolean repeated,
			double acceleration) {
			this.payload = payload;
			this.carrier = carrier;
			this.repeated = repeated;
			// A null trajectory means the payload moves by its own velocity, which start signals
			// as mode 2 instead of 1.
			this.trajectory = arsDriven ? new ArsTrajectory(payload, carrier) : null;
			this.direction = TriggerGeometry.direction(carrier);
			// Speed is 1 + acceleration / 0.75, with a floor of 0.1. Acceleration 1.5 gives 3, and
			// acceleration -1 gives about -0.33, which becomes 0.1.
			this.speed = (float) Math.max(0.1, 1 + acceleration / 0.75);
		}

		@Override
		public Vec3 incomingDirection() {
			return direction;
		}

		@Override
		public boolean start(ExecutionSession<Entity> session) {
			((ManagedProjectile) payload).confluxCataclysm$mode(trajectory == null ? 2 : 1);
			((ManagedProjectile) payload).confluxCataclysm$carrier(carrier);
			((ManagedProjectile) payload).confluxCataclysm$repeated(repeated);
			((ManagedProjectile) payload).confluxCataclysm$impact(hit -> {
				// A wave moving on its own reports contacts without activation. Everything else,
				// including any trajectory-driven payload, goes through impact.
				if (payload instanceof Wave_Entity && trajectory == null) {
					nativeContact(session, hit);
				} else {
					impact(session, hit);
				}
			});
			if (payload instanceof Wave_Entity wave) {
				// On the first facing, the previous yaw equals the new yaw, so the wave does not
				// visibly swing from its spawn rotation.
				faceWave(wave, direction, wave.getYRot(), true);
				((WaveControl) wave).confluxCataclysm$speed(speed);
			}
			if (trajectory != null) {
				// With a trajectory, startup success is whatever trajectory.start reports, and the
				// spawn below is skipped.
				return trajectory.start(session.world(), () -> {}, hit -> impact(session, hit));
			}
			payload.setPos(carrier.position());
			if (payload instanceof Player_Ceraunus_Entity anchor) {
				anchor.shoot(direction.x, direction.y, direction.z, 2.5F * speed, 0F);
			}
			// The payload is tracked by the session only if the level accepted the spawn.
			boolean spawned = session.world().addFreshEntity(payload);
			if (spawned) session.trackProjectile(payload);
			return spawned;
		}

		private void impact(ExecutionSession<Entity> session, HitResult hit) {
			// Misses are ignored. Hits raised while the payload is already resolving are also
			// ignored, such as those triggered during the native hit below.
			if (hit.getType() == HitResult.Type.MISS
				|| ((ManagedProjectile) payload).confluxCataclysm$resolving()) return;
			// After a single-shot anchor has landed, later hits are dropped.
			if (anchorHit) return;
			// The heading is captured before resolving, so it reflects the approach rather than
			// any motion changed by the hit.
			direction = trajectory == null ? payload.getDeltaMovement().normalize()
				: trajectory.incomingDirection();
			((ManagedProjectile) payload).confluxCataclysm$resolving(true);
			// The finally block clears the resolving flag even if activation throws, so later hits
			// are not blocked for good.
			try {
				boolean activated = session.activate(() -> {
					payload.setPos(hit.getLocation());
					// The native effect runs through ImpactTriggers. The spell continues only when
					// resolve reports that the hit should continue.
					boolean continued = ImpactTriggers.resolve(hit,
						ImpactTriggers.Policy.ENTITY_DAMAGE, () -> {
						if (payload instanceof Player_Ceraunus_Entity anchor) {
							((ProjectileHitAccess) anchor).confluxCataclysm$nativeHit(hit);
							if (hit instanceof BlockHitResult) {
								session.world().broadcastEntityEvent(anchor, (byte) 73);
							}
							// A single-shot anchor stays where it hit with physics off, and tick
							// keeps it alive without moving it: the native hit's return and motion are undone.
							if (!repeated) {
								anchorHit = true;
								((ManagedProjectile) payload).confluxCataclysm$mode(2);
								anchor.setNoPhysics(true);
								anchor.setReturn(false);
								anchor.setDeltaMovement(Vec3.ZERO);
							}
						} else {
							Wave_Entity wave = (Wave_Entity) payload;
							// A wave turns toward its incoming heading, then attacks with the
							// horizontal heading negated.
							faceWave(wave, direction, wave.getYRot(), false);
							((WaveControl) wave).confluxCataclysm$attack(1.5,
								-direction.x, -direction.z);
						}
					});
					if (continued) session.impact(hit);
					return true;
				});
				// A refused activation ends the whole session as DENIED, not just this hit.
				if (!activated) session.finish(ExecutionSession.EndReason.DENIED);
			} finally {
				((ManagedProjectile) payload).confluxCataclysm$resolving(false);
			}
		}

		/**
		 * Unlike impact, this path does not activate the session or set the resolving flag; it
		 * only continues the spell from the contact. Entity contacts are not de-duplicated.
		 */
		private void nativeContact(ExecutionSession<Entity> session, HitResult hit) {
			if (!session.active() || !session.permitted()) return;
			if (hit instanceof BlockHitResult block
				&& !continuedBlocks.add(block.getBlockPos())) return;
			// When the payload is nearly stationary (squared speed at or below 1e-8), the last
			// known heading is kept.
			direction = payload.getDeltaMovement().lengthSqr() > 1.0E-8
				? payload.getDeltaMovement().normalize() : direction;
			session.impact(hit);
		}

		@Override
		public boolean tick(ExecutionSession<Entity> session) {
			// Returning true ends the session, here when the payload is gone or its chunk is
			// unloaded.
			if (payload.isRemoved() || !session.world().hasChunkAt(payload.blockPosition()))
				return true;
			// A landed single-shot anchor is kept in the session without ticking any movement.
			if (payload instanceof Player_Ceraunus_Entity && anchorHit) return false;
			if (trajectory != null) {
				// The yaw from before the move is saved so facing can fall back on it when the new
				// motion is too small to give a direction.
				float previousYaw = payload.getYRot();
				boolean ended = trajectory.tick(session.world());
				if (payload instanceof Wave_Entity wave) {
					faceWave(wave, wave.getDeltaMovement(), previousYaw, false);
				}
				// The anchor may have landed during trajectory.tick. In that case the session
				// follows the anchor's removal instead of the trajectory's end.
				return payload instanceof Player_Ceraunus_Entity && anchorHit
					? payload.isRemoved() : ended;
			}
			// A free-moving wave that bumps a wall probes one block ahead horizontally, from half
			// a block above its position, to find the block it hit.
			if (payload instanceof Wave_Entity wave && wave.horizontalCollision) {
				Vec3 from = wave.position().add(0, 0.5, 0);
				BlockHitResult hit = session.world().clip(new ClipContext(from,
					from.add(direction.multiply(1, 0, 1).normalize().scale(1)),
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, wave));
				if (hit.getType() == HitResult.Type.BLOCK)
					nativeContact(session, hit);
			}
			return false;
		}

		/**
		 * Yaw is atan2(-x, z) in degrees: motion (0, 0, 1) gives 0 and (1, 0, 1) gives -45. yRotO
		 * is rewritten to lie within 180 degrees of the new yaw, so interpolation takes the short
		 * way. For yaw 170 and an old -170, wrapDegrees(340) = -20 gives 190.
		 */
		private static void faceWave(Wave_Entity wave, Vec3 motion, float previousYaw,
			boolean initial) {
			float yaw = motion.horizontalDistanceSqr() > 1.0E-10
				? (float) Math.toDegrees(Math.atan2(-motion.x, motion.z)) : previousYaw;
			wave.setYRot(yaw);
			wave.yRotO = initial ? yaw : yaw - Mth.wrapDegrees(yaw - wave.yRotO);
		}

		@Override
		public void close(ExecutionSession<Entity> session, ExecutionSession.EndReason reason) {
			((ManagedProjectile) payload).confluxCataclysm$impact(null);
			((ManagedProjectile) payload).confluxCataclysm$carrier(null);
			((ManagedProjectile) payload).confluxCataclysm$resolving(false);
			// A trajectory owns the entity lifecycle. Without one, this driver spawned the
			// payload, so it removes both the payload and the carrier.
			if (trajectory != null) {
				trajectory.close();
			} else {
				payload.discard();
				carrier.discard();
			}
		}
	}

	private NativeCarrierCasting() {}
}
