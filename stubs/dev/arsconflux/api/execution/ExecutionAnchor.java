// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.execution;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Where, and from whom, an action executes: a living entity (caster or ally) or a fixed point. */
public final class ExecutionAnchor {
    public enum Basis { FEET, EYES }

    /** One sample of the anchor: where the action starts and where it faces. */
    public record Pose(Vec3 origin, Vec3 direction) {}

    private final LivingEntity entity;
    private final Basis basis;
    private final Vec3 point;
    private final Vec3 offset;
    private final Vec3 direction;

    private ExecutionAnchor(LivingEntity entity, Basis basis, Vec3 point, Vec3 offset, Vec3 direction) {
        this.entity = entity;
        this.basis = basis;
        this.point = point;
        this.offset = offset == null ? Vec3.ZERO : offset;
        this.direction = direction;
    }

    /**
     * An anchor on the cast's target when that is good to act from: the caster or an allied living entity
     * (entity anchor), or a block hit (position anchor facing the cast direction). Null otherwise.
     */
    public static ExecutionAnchor beneficial(CastContext cast, Basis basis, Vec3 offset) {
        if (cast == null || cast.target() == null) return null;
        HitResult hit = cast.target();
        if (hit instanceof EntityHitResult e && e.getEntity() instanceof LivingEntity living
                && (living == cast.caster() || Allies.areAllies(cast.caster(), living)))
            return new ExecutionAnchor(living, basis, null, offset, null);
        if (hit instanceof BlockHitResult && hit.getType() == HitResult.Type.BLOCK)
            return new ExecutionAnchor(null, basis, hit.getLocation(), offset, castDirection(cast, hit.getLocation()));
        return null;
    }

    /** A fixed anchor at point, facing direction. */
    public static ExecutionAnchor position(Vec3 point, Vec3 direction) {
        return new ExecutionAnchor(null, Basis.FEET, point, Vec3.ZERO, direction);
    }

    private static Vec3 castDirection(CastContext cast, Vec3 at) {
        if (cast.incomingDirection() != null && cast.incomingDirection().lengthSqr() > 1.0E-8)
            return cast.incomingDirection().normalize();
        if (cast.caster() == null) return new Vec3(0, 0, 1);
        Vec3 toHit = at.subtract(cast.caster().getEyePosition());
        return toHit.lengthSqr() > 1.0E-8 ? toHit.normalize() : viewDirection(cast.caster());
    }

    /** The entity's normalized look vector. */
    public static Vec3 viewDirection(LivingEntity entity) {
        Vec3 look = entity.getLookAngle();
        return look.lengthSqr() > 1.0E-8 ? look.normalize() : new Vec3(0, 0, 1);
    }

    /** Whether executor may still act for this cast: alive, in the caster's level, the caster or its ally. */
    public static boolean mayExecute(CastContext cast, LivingEntity executor) {
        if (executor == null || !executor.isAlive() || executor.isRemoved()) return false;
        LivingEntity caster = cast == null ? null : cast.caster();
        if (caster == null) return true;
        return executor.level() == caster.level() && (executor == caster || Allies.areAllies(caster, executor));
    }

    /** A fresh sample (entity anchors move). */
    public Pose sample() {
        if (entity == null) return new Pose(point.add(offset), direction == null ? new Vec3(0, 0, 1) : direction);
        Vec3 base = basis == Basis.EYES ? entity.getEyePosition() : entity.position();
        return new Pose(base.add(offset), viewDirection(entity));
    }

    public LivingEntity entity() {
        return entity;
    }

    public Basis basis() {
        return basis;
    }

    /** Entity anchor: alive, in world, loaded and allowed to act; position anchor: inside the world and loaded. */
    public boolean valid(ServerLevel world, CastContext cast) {
        if (entity != null)
            return entity.isAlive() && !entity.isRemoved() && entity.level() == world
                    && world.hasChunkAt(entity.blockPosition()) && mayExecute(cast, entity);
        BlockPos pos = BlockPos.containing(point);
        return world.isInWorldBounds(pos) && world.hasChunkAt(pos);
    }
}
