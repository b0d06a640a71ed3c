/*
 * Swaps an Ars Nouveau projectile carrier for a Cataclysm earthquake wave that an execution
 * session drives, and routes the wave's damage through conflux spell damage. replace quotes the
 * mana charge and binds the damage context to the wave, then starts a session with Flight as its
 * driver; each reported hit resolves a fresh clone of the caster's resolver. Flight stores its
 * mode on the wave through ManagedProjectile: mode 1 follows an ArsTrajectory and resolves an
 * impact by forcing one wave contact, while mode 2 lets the wave travel alone and reports entity
 * hits from damage. Resources scales the damage.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.context.TriggerGeometry;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.mixin.RemnantQuakeAccess;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// Replaces an Ars projectile carrier with a Cataclysm earthquake wave.
public final class RemnantQuake {
	/**
	 * Damage hook for the wave. In mode 1 it deals no damage except while an impact is resolving,
	 * so hurt only comes from the forced contact. On the server, allies of the cast are skipped
	 * and the damage is raised by the bound amplification. In mode 2 a landed hit is passed to the
	 * impact callback, so the rest of the spell resolves on that entity.
	 */
	public static boolean damage(EarthQuake_Entity wave, LivingEntity target, DamageSource source, float damage,
			BiFunction<DamageSource, Float, Boolean> original) {
		var state = (ManagedProjectile) wave;
		if (state.confluxCataclysm$mode() == 1 && !state.confluxCataclysm$resolving()) return false;
		CastContext cast = wave.level().isClientSide ? null : NativeDamageContexts.context(wave);
		if (cast != null && HarbingerCasting.allied(cast, target)) return false;
		if (cast != null) damage = Resources.augmentedDamage(damage, NativeDamageContexts.amplification(wave));
		boolean hit = NativeSpellDamage.hurt(cast, target, source, damage, original::apply);
		if (hit && !wave.level().isClientSide && state.confluxCataclysm$mode() == 2 && state.confluxCataclysm$impact() != null) {
			state.confluxCataclysm$impact().accept(new EntityHitResult(target));
		}
		return hit;
	}

	/**
	 * Returns false only off the server, so the carrier stays as it is there. Otherwise it returns
	 * true, including when no wave is made.
	 */
	public static boolean replace(EntityProjectileSpell carrier, CarrierProfile profile) {
		if (!(carrier.level() instanceof ServerLevel world)) return false;
		SpellResolver resolver = ArsSpellAccess.resolver(carrier);
		CastContext cast = CastContext.of(resolver.spellContext, null, null);
		// With a missing or dead caster the carrier counts as replaced, but no wave is spawned and
		// nothing is billed.
		if (cast.caster() == null || !cast.caster().isAlive()) return true;
		var stats = resolver.getCastStats();
		var charge = Resources.quote(resolver.spellContext, Ability.GROUND_QUAKE, stats.getAugments());
		var wave = new EarthQuake_Entity(world, cast.damageOwner());
		// The configured quake damage is clamped so it is never negative.
		wave.setDamage(Math.max(0F, (float) CMCommonConfig.AncientRemnant.EarthQuakeDamage));
		NativeDamageContexts.bind(wave, cast, stats.getAmpMultiplier());
		// The resolver is cloned once here and again for each hit, so every impact resolves on its
		// own copy.
		var continuation = resolver.clone();
		var flight = new Flight(wave, carrier, profile, stats.getAccMultiplier());
		// An Ars-driven session lasts the carrier's expiration plus one, clamped to 2..1200 ticks;
		// expiration 40 gives 41. Otherwise it lasts a fixed 65 ticks.
		ExecutionSessions.start(new ExecutionSession<>(world, cast.withAccount(charge.account()), wave,
				profile.arsDriven() ? Math.max(2, Math.min(1200, carrier.getExpirationTime() + 1)) : 65, flight, hit -> {
					var next = continuation.clone();
					// The continuation takes the current context but keeps the original cast's
					// account, so later billing draws on the same caster.
					CastContexts.bind(next.spellContext, CastContexts.current().withAccount(cast.account()));
					next.onResolveEffect(wave.level(), hit);
				}, () -> GlyphCatalog.projectile(Ability.GROUND_QUAKE).isEnabled(), ExecutionScope.DIRECT)
				.billing(charge::trigger, profile.repeated()));
		return true;
	}

	private static final class Flight implements ExecutionDriver<EarthQuake_Entity> {
		final EarthQuake_Entity wave;
		final EntityProjectileSpell carrier;
		final ArsTrajectory trajectory;
		final boolean repeated;
		final float speed;
		Vec3 direction;

		Flight(EarthQuake_Entity wave, EntityProjectileSpell carrier, CarrierProfile profile, double acceleration) {
			this.wave = wave;
			this.carrier = carrier;
			repeated = profile.repeated();
			trajectory = profile.arsDriven() ? new ArsTrajectory(wave, carrier) : null;
			// Speed is 0.45 × max(0.1, 1 + acceleration/0.75). Acceleration 0 gives 0.45 and 0.75
			// gives 0.9; −1 would go below the floor, so it gives 0.045.
			speed = (float) (0.45 * Math.max(0.1, 1 + acceleration / 0.75));
			direction = TriggerGeometry.direction(carrier);
		}

		@Override public Vec3 incomingDirection() { return direction; }

		@Override public boolean start(ExecutionSession<EarthQuake_Entity> s) {
			var state = (ManagedProjectile) wave;
			// Mode 1 when a trajectory moves the wave, mode 2 when the wave moves by itself.
			state.confluxCataclysm$mode(trajectory == null ? 2 : 1);
			state.confluxCataclysm$sourceAbility(Ability.GROUND_QUAKE);
			state.confluxCataclysm$carrier(carrier);
			state.confluxCataclysm$repeated(repeated);
			// Both modes share one callback, and the damage hook reaches it. Mode 2 goes to
			// contact and mode 1 to impact.
			state.confluxCataclysm$impact(hit -> {
				if (trajectory == null) contact(s, hit);
				else impact(s, hit);
			});
			// In Ars-driven mode the trajectory places and moves the wave, and its hits go
			// straight to impact.
			if (trajectory != null) return trajectory.start(s.world(), () -> {}, hit -> impact(s, hit));
			wave.setPos(carrier.position());
			Vec3 horizontal = direction.multiply(1, 0, 1).normalize();
			// A carrier aimed straight up or down has no horizontal part, so the wave falls back
			// to +Z.
			if (horizontal.lengthSqr() < 1.0E-8) horizontal = new Vec3(0, 0, 1);
			// A vertical component of −1 sends the wave into the ground along its horizontal
			// heading.
			wave.shoot(horizontal.x, -1, horizontal.z, speed, 0);
			return s.world().addFreshEntity(wave);
		}

		private void contact(ExecutionSession<EarthQuake_Entity> s, HitResult hit) {
			// Only entity hits count, and only while the session is active and permitted. The
			// heading is then taken from the wave's current motion.
			if (!s.active() || !s.permitted() || !(hit instanceof EntityHitResult)) return;
			if (wave.getDeltaMovement().lengthSqr() > 1.0E-8) direction = wave.getDeltaMovement().normalize();
			s.impact(hit);
		}

		private void impact(ExecutionSession<EarthQuake_Entity> s, HitResult hit) {
			var state = (ManagedProjectile) wave;
			// The resolving flag blocks re-entry, because the forced contact damages entities and
			// the damage hook calls back here.
			if (hit.getType() == HitResult.Type.MISS || state.confluxCataclysm$resolving()) return;
			// Entity hits count only on living, grounded targets that are not allied with the
			// cast.
			if (hit instanceof EntityHitResult e && (!(e.getEntity() instanceof LivingEntity living)
					|| !living.onGround() || HarbingerCasting.allied(s.context(), living))) return;
			direction = trajectory.incomingDirection();
			state.confluxCataclysm$resolving(true);
			try {
				// If the session refuses to activate, it ends as DENIED.
				if (!s.activate(() -> {
					wave.setPos(hit.getLocation());
					boolean success = ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> {
						// The wave's tick count is set to zero for the forced contact and restored
						// afterwards, even if the contact throws.
						int old = wave.tickCount;
						wave.tickCount = 0;
						try { ((RemnantQuakeAccess) wave).confluxRemnant$contact(); }
						finally { wave.tickCount = old; }
					});
					if (success) s.impact(hit);
					return true;
				})) s.finish(ExecutionSession.EndReason.DENIED);
			} finally { state.confluxCataclysm$resolving(false); }
		}

		@Override public boolean tick(ExecutionSession<EarthQuake_Entity> s) {
			// The session ends once the wave is removed, or its current or next position is in an
			// unloaded chunk. Without a trajectory nothing else ends it, so the session lifetime
			// does.
			if (wave.isRemoved() || !s.world().hasChunkAt(wave.blockPosition())
					|| !s.world().hasChunkAt(BlockPos.containing(wave.position().add(wave.getDeltaMovement())))) return true;
			return trajectory != null && trajectory.tick(s.world());
		}

		/**
		 * Clears the references kept on the wave. In mode 2 the wave and the carrier are discarded
		 * here; in mode 1 the trajectory closes.
		 */
		@Override public void close(ExecutionSession<EarthQuake_Entity> s, ExecutionSession.EndReason reason) {
			var state = (ManagedProjectile) wave;
			state.confluxCataclysm$impact(null);
			state.confluxCataclysm$carrier(null);
			state.confluxCataclysm$resolving(false);
			if (trajectory != null) trajectory.close();
			else {
				wave.discard();
				carrier.discard();
			}
		}
	}

	private RemnantQuake() {}
}
