/*
 * Starts an Ashen Breath anchored at the caster's eyes and steps it by hand each tick under an
 * execution session. Each tick re-poses the breath on the anchor before advancing it. The first
 * charge pays for the spawn, and repeat billing keeps it going.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.Ashen_Breath_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModSounds;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.GlyphCatalog;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/// Ashen Breath bills its charge again every 20 ticks while it lasts.
public final class RevenantBreath {
	/**
	 * Returns false when the anchor is missing or invalid, the area around it is not loaded, or
	 * not even one charge is affordable.
	 */
	public static boolean start(ServerLevel world, CastContext cast, double amp, double duration, ResourceCharge charge) {
		ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
		if (anchor == null || !anchor.valid(world, cast) || !MonstrosityCasting.loadedArea(world, anchor.sample().origin(), 8)) return false;
		if (charge.affordableCount(1) == 0) return false;
		int life = MonstrosityCasting.scaledTicks(25, duration);
		// The damage owner is used when present, otherwise the caster.
		LivingEntity owner = cast.damageOwner() == null ? cast.caster() : cast.damageOwner();
		var breath = new Ashen_Breath_Entity(ModEntities.ASHEN_BREATH.get(), world,
				Math.max(0, (float) CMCommonConfig.IgnitedRevenant.AshenbreathDamage), owner);
		((AshenBreath) breath).confluxRevenant$lifetime(life);
		CastContext context = cast.withExecutor(anchor.entity()).withAccount(charge.account());
		NativeDamageContexts.bind(breath, context, amp);
		ExecutionDriver<Ashen_Breath_Entity> driver = new ExecutionDriver<>() {
			int age;

			private void pose() {
				ExecutionAnchor.Pose p = anchor.sample();
				var d = p.direction();
				breath.setPos(p.origin());
				// Yaw and pitch come from the anchor's direction vector, so the breath points
				// where the anchor looks.
				breath.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
				breath.setXRot((float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())));
			}

			@Override public boolean start(ExecutionSession<Ashen_Breath_Entity> s) {
				pose();
				// The spawn runs inside the first billing, and the sound plays only if the entity
				// was added.
				return charge.trigger(() -> {
					boolean added = world.addFreshEntity(breath);
					if (added) world.playSound(null, breath.getX(), breath.getY(), breath.getZ(),
							ModSounds.REVENANT_BREATH.get(), SoundSource.PLAYERS, 1, 1);
					return added;
				});
			}

			@Override public boolean tick(ExecutionSession<Ashen_Breath_Entity> s) {
				if (breath.isRemoved() || !anchor.valid(world, context) || !MonstrosityCasting.loadedArea(world, anchor.sample().origin(), 8)) return true;
				age++;
				// Bills again at ages 21, 41, 61 and so on; a failed charge ends the session.
				if (age > 1 && (age - 1) % 20 == 0 && !charge.trigger(() -> true)) return true;
				pose();
				breath.tickCount = age;
				var state = (AshenBreath) breath;
				// The advance flag is set only around this manual tick and is cleared even if the
				// tick throws.
				state.confluxRevenant$advance(true);
				try { breath.tick(); }
				finally { state.confluxRevenant$advance(false); }
				// Ends once the breath removes itself.
				return breath.isRemoved();
			}

			@Override public void close(ExecutionSession<Ashen_Breath_Entity> s, ExecutionSession.EndReason reason) {
				breath.discard();
			}
		};
		// The session allows three ticks past the breath's lifetime.
		return ExecutionSessions.start(new ExecutionSession<>(world, context, breath, life + 3, driver, h -> {},
				() -> GlyphCatalog.ASHEN_BREATH.isEnabled(), ExecutionScope.DIRECT));
	}

	private RevenantBreath() {}
}
