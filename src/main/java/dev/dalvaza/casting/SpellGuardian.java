/*
 * Ender Guardian body with AI and gravity off, posed at a point and facing a direction, that is
 * bound to the cast's damage context. Its native goals are found by class name for callers to run.
 * Teleports are suppressed for fixed casts, and for air strikes they go through GuardianActions,
 * which records any failure.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;

import dev.arsconflux.api.context.CastContext;
import dev.dalvaza.Ability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Ender Guardian body that runs native Guardian goals on behalf of a cast. */
public final class SpellGuardian extends Ender_Guardian_Entity {
    public final CastContext cast;
    public final double amplification;
    public final Ability ability;
    public boolean teleportFailed;
    /**
     * Defaults the action to GUARDIAN_STOMP.
     */
    public SpellGuardian(ServerLevel world, CastContext cast, Vec3 point, Vec3 direction, double amp) { this(world, cast, point, direction, amp, Ability.GUARDIAN_STOMP); }
    public SpellGuardian(ServerLevel world, CastContext cast, Vec3 point, Vec3 direction, double amp, Ability action) {
        super(ModEntities.ENDER_GUARDIAN.get(), world);
        this.cast = cast; ability = action; amplification = amp; NativeDamageContexts.bind(this, cast, amp); setNoAi(true); setNoGravity(true);
        pose(point, direction);
        // Shrinks the bounding box to a 0.6-block cube centred on the point.
        setBoundingBox(new AABB(point, point).inflate(.3));
        // Helmetless when the caster is at or below half health; for example, 10 of 20 qualifies.
        setIsHelmetless(cast.caster().getHealth() <= cast.caster().getMaxHealth() * .5f);
    }
    public void pose(Vec3 point, Vec3 direction) {
        setPos(point);
        // atan2(-x, z) turns the direction into a yaw. Copying it into the previous, body and head
        // rotations keeps the first frame from turning.
        setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        yRotO = getYRot(); yBodyRot = getYRot(); yHeadRot = getYRot();
    }
    /**
     * Matches goals by simple class name and throws IllegalStateException naming the goal when
     * none matches.
     */
    public Goal nativeGoal(String name) {
        return goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g.getClass().getSimpleName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalStateException("Missing native Guardian goal: " + name));
    }
    public void teleportTo(double x, double y, double z) {
        // A fixed cast ignores every teleport request.
        if (cast != null && PositionBodyActions.fixed(cast)) return;
        if (ability == Ability.GUARDIAN_AIR_STRIKE && cast != null) {
            // For air strikes, the teleport goes through GuardianActions, and teleportFailed holds
            // whether it failed.
            teleportFailed = !GuardianActions.teleport(this, new Vec3(x, y, z), false);
        } else super.teleportTo(x, y, z);
    }
    public boolean isAlliedTo(Entity other) { return other == this || cast != null && HarbingerCasting.allied(cast, other); }
    public boolean shouldBeSaved() { return false; }
    /**
     * Sounds play at the body's position under the player category, with no excluded player.
     */
    public void playSound(SoundEvent event, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), event, SoundSource.PLAYERS, volume, pitch);
    }
}
