/*
 * Runs the Bone Storm ability. A SpellRevenant frame is posed at the cast's anchor and plays the
 * Ignited Revenant bone storm animation and goal. birth hooks each blazing bone the frame spawns,
 * binds it to the cast and records it as a child. The session ends once the goal phase is over and
 * every child is gone.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionDriver;
import dev.arsconflux.api.execution.ExecutionScope;
import dev.arsconflux.api.execution.ExecutionSession;
import dev.arsconflux.api.execution.ExecutionSessions;
import dev.dalvaza.Ability;
import dev.dalvaza.GlyphCatalog;
import dev.dalvaza.network.BodyPhantomSync;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class RevenantCasting {
	public static boolean storm(ServerLevel world, CastContext cast, double amp) {
		ExecutionAnchor anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
		if (anchor == null || !anchor.valid(world, cast) || !MonstrosityCasting.loadedArea(world, anchor.sample().origin(), 8)) return false;
		ActionGeometry geometry = new ActionGeometry(world, cast, anchor);
		CastContext context = cast.withExecutor(anchor.entity());
		SpellRevenant frame = new SpellRevenant(world, context, geometry.point(), geometry.initialFacing, amp);
		Goal goal = frame.stormGoal();
		ExecutionDriver<SpellRevenant> driver = new ExecutionDriver<>() {
			int age;
			boolean started;
			Vec3 heading = geometry.initialFacing;

			@Override public boolean start(ExecutionSession<SpellRevenant> s) {
				started = true;
				frame.setAnimation(Ignited_Revenant_Entity.BONE_STORM_ATTACK);
				goal.start();
				return true;
			}

			@Override public boolean tick(ExecutionSession<SpellRevenant> s) {
				// Ends as soon as the geometry reports the anchor no longer present within 8
				// blocks.
				if (!geometry.present(cast, 8)) return true;
				age++;
				// Steering gets a true flag only during the first 20 ticks.
				heading = geometry.steer(heading, age <= 20);
				geometry.pose(frame, heading);
				frame.setAnimationTick(age);
				// The storm goal ticks only through age 49.
				if (age <= 49) goal.tick();
				// Children whose position or next position lies in an unloaded chunk are
				// discarded.
				for (Entity child : frame.children) {
					if (!child.isRemoved() && (!world.hasChunkAt(child.blockPosition())
							|| !world.hasChunkAt(BlockPos.containing(child.position().add(child.getDeltaMovement()))))) child.discard();
				}
				// Finishes after age 49 once every child is removed, or at age 200 at the latest;
				// the session allows 203 ticks.
				return age >= 49 && frame.children.stream().allMatch(Entity::isRemoved) || age >= 200;
			}

			@Override public void close(ExecutionSession<SpellRevenant> s, ExecutionSession.EndReason reason) {
				// The goal is stopped only if start ran.
				if (started) goal.stop();
				frame.clear();
			}
		};
		return ExecutionSessions.start(new ExecutionSession<>(world, context, frame, 203,
				BodyPhantomSync.wrap(Ability.BONE_STORM, frame, driver), h -> {},
				() -> GlyphCatalog.BONE_STORM.isEnabled(), ExecutionScope.DIRECT));
	}

	/**
	 * Handles only blazing bones in a loaded chunk on the server, and returns false for anything
	 * else. Each bone is owned by the damage owner or the caster and put in mode 2 so its hits
	 * resolve the spell. It is kept only if the original spawn accepts it; otherwise it is
	 * discarded.
	 */
	public static boolean birth(SpellRevenant frame, Entity child, BooleanSupplier original) {
		if (!(child instanceof Blazing_Bone_Entity bone)) return false;
		if (!(frame.level() instanceof ServerLevel world) || !world.hasChunkAt(child.blockPosition())) return false;
		bone.setOwner(frame.cast.damageOwner() == null ? frame.cast.caster() : frame.cast.damageOwner());
		var state = (ManagedProjectile) bone;
		state.confluxCataclysm$mode(2);
		state.confluxCataclysm$sourceAbility(Ability.BONE_STORM);
		NativeDamageContexts.bind(bone, frame.cast, frame.amplification);
		boolean accepted = original.getAsBoolean();
		if (!accepted) {
			bone.discard();
			return false;
		}
		frame.children.add(bone);
		return true;
	}

	private RevenantCasting() {}
}
