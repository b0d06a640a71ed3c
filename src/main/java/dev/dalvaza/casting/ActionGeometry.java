/*
 * Tracks where an action stands and which way it faces while its anchor moves. The anchor supplies
 * the origin, and the actor decides the heading. Players steer by their view, mobs by a remembered
 * enemy that is checked again on each use, and anchors without an actor keep the facing captured
 * at construction. Callers pick a horizontal heading with desired or steer, move a frame entity
 * onto the anchor with pose, and derive aim from the same cached enemy with direction, aimPoint or
 * projectileTarget.
 */
package dev.dalvaza.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared geometry for boss actions whose origin and forward frame mutate over time. */
final class ActionGeometry {
    final ExecutionAnchor anchor;
    final LivingEntity actor;
    final Vec3 initialFacing;
    private final ServerLevel world;
    private final CastContext context;
    /**
     * Only desired updates this field; direction, aimPoint and projectileTarget read it as the
     * last desired call left it, though they still check that it is valid.
     */
    private LivingEntity enemy;

    ActionGeometry(ServerLevel world, CastContext cast, ExecutionAnchor anchor) {
        this.world = world;
        this.anchor = anchor;
        this.actor = anchor.entity();
        // The context names the actor as executor, so ally checks and target searches judge
        // allegiance from the actor.
        this.context = cast.withExecutor(actor);
        // Starts from the anchor's sampled direction flattened. If that direction is vertical or
        // zero, the yaw of the actor is used, or the caster's yaw when there is no actor.
        this.initialFacing = horizontal(anchor.sample().direction(), yawDirection(actor == null ? cast.caster() : actor));
    }

    /**
     * Returns null when no beneficial feet anchor exists, when the anchor has no entity, or when
     * present fails for the given area.
     */
    static ActionGeometry entity(ServerLevel world, CastContext cast, int area) {
        var anchor = ExecutionAnchor.beneficial(cast, ExecutionAnchor.Basis.FEET, Vec3.ZERO);
        if (anchor == null || anchor.entity() == null) return null;
        var geometry = new ActionGeometry(world, cast, anchor);
        return geometry.present(cast, area) ? geometry : null;
    }

    /**
     * When not permitted the heading stays as it is; otherwise it rotates toward desired by at
     * most 20 degrees per call through turn.
     */
    Vec3 steer(Vec3 current, boolean permitted) { return permitted ? turn(current, desired(current)) : current; }

    Vec3 direction(Vec3 heading) {
        Vec3 look = actor == null ? anchor.sample().direction() : ExecutionAnchor.viewDirection(actor);
        if (actor instanceof Mob && validEnemy(enemy))
            look = enemy.getEyePosition().subtract(actor.getEyePosition()).normalize();
        // Keeps the horizontal heading but takes pitch from the look vector: x and z are scaled by
        // the look's horizontal length, y comes from the look, and the result is normalized. For
        // example, heading (0,0,1) with look (0,-0.6,0.8) gives (0,-0.6,0.8).
        return new Vec3(heading.x * look.horizontalDistance(), look.y, heading.z * look.horizontalDistance()).normalize();
    }

    void pose(LivingEntity frame, Vec3 heading) {
        frame.setPos(point());
        // The yaw in degrees comes from atan2(-x, z), the inverse of yawDirection. Head, body and
        // previous yaw are set to the same value so all the rotation fields agree.
        frame.setYRot((float) Math.toDegrees(Math.atan2(-heading.x, heading.z)));
        frame.yHeadRot = frame.getYRot(); frame.yBodyRot = frame.getYRot(); frame.yRotO = frame.getYRot();
        frame.setBoundingBox(bounds());
    }

    boolean present(CastContext cast, int area) {
        // A riding actor disqualifies the action, and the area around the anchor origin must be
        // loaded according to MonstrosityCasting.loadedArea.
        return anchor.valid(world, cast) && (actor == null || !actor.isPassenger())
                && MonstrosityCasting.loadedArea(world, point(), area);
    }

    Vec3 point() { return anchor.sample().origin(); }

    AABB bounds() {
        if (actor != null) return actor.getBoundingBox();
        // Without an actor, a 0.6 by 1.8 box standing on the anchor point is used.
        var point = point(); return new AABB(point.x - 0.3, point.y, point.z - 0.3, point.x + 0.3, point.y + 1.8, point.z + 0.3);
    }

    private boolean validEnemy(LivingEntity target) {
        return target != null && target.isAlive() && !target.isRemoved() && target.level() == world
                && !HarbingerCasting.allied(context, target) && world.hasChunkAt(target.blockPosition())
                && target.position().distanceToSqr(point()) <= 32.0D * 32.0D;
    }

    /**
     * Without an actor the initial facing is kept, and players follow their view. Mobs prefer
     * their own valid target, then a still-valid cached enemy, then a new HarbingerCasting.target
     * search along their view. The result points horizontally toward the enemy, or along the
     * flattened view when no enemy is found.
     */
    Vec3 desired(Vec3 fallback) {
        if (actor == null) return initialFacing;
        if (actor instanceof Player) return horizontal(ExecutionAnchor.viewDirection(actor), yawDirection(actor));
        if (actor instanceof Mob mob && validEnemy(mob.getTarget())) enemy = mob.getTarget();
        if (!validEnemy(enemy))
            enemy = HarbingerCasting.target(world, actor.getEyePosition(), ExecutionAnchor.viewDirection(actor), context);
        return horizontal(validEnemy(enemy) ? enemy.position().subtract(point()) : ExecutionAnchor.viewDirection(actor),
                yawDirection(actor));
    }

    Vec3 aimPoint(Vec3 heading) {
        // Players, anchors without an actor and mobs without a valid enemy aim six blocks ahead
        // along the heading; otherwise the aim is the enemy's position.
        return actor == null || actor instanceof Player || !validEnemy(enemy) ? point().add(heading.scale(6.0)) : enemy.position();
    }

    LivingEntity projectileTarget(Vec3 heading) {
        if (actor instanceof Mob && validEnemy(enemy)) return enemy;
        // The search starts at eye height, and 1.62 is assumed when there is no actor.
        return HarbingerCasting.target(world, point().add(0, actor == null ? 1.62 : actor.getEyeHeight(), 0),
                heading, context);
    }

    private static Vec3 yawDirection(LivingEntity entity) {
        double yaw = Math.toRadians(entity.getViewYRot(1F));
        // Yaw 0 faces +Z, so yaw 90 gives (-1, 0, 0).
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    static Vec3 horizontal(Vec3 direction, Vec3 fallback) {
        var flat = direction.multiply(1, 0, 1);
        // A flattened length squared of 1e-8 or less counts as vertical. In that case the fallback
        // is flattened, and if it is vertical too, +Z is returned.
        if (flat.lengthSqr() > 1.0E-8) return flat.normalize();
        flat = fallback.multiply(1, 0, 1);
        return flat.lengthSqr() > 1.0E-8 ? flat.normalize() : new Vec3(0, 0, 1);
    }

    static Vec3 turn(Vec3 from, Vec3 to) {
        float current = (float) Math.toDegrees(Math.atan2(-from.x, from.z));
        float desired = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        // Mth.approachDegrees moves along the shorter arc by at most 20 degrees, so turning from
        // yaw 0 toward yaw 90 gives yaw 20.
        double yaw = Math.toRadians(Mth.approachDegrees(current, desired, 20F));
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }
}
