// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** What the entity meets moving by its motion this tick: the first entity accepted by filter, else the first solid block, else a miss. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        HitResult entityHit = getEntityHitResult(level, projectile, from, to, projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, area, filter, 0.3F);
    }

    /** The entity in area (other than projectile, accepted by filter) whose box, grown by margin, the segment from..to meets first. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter,
            float margin) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 where = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            Optional<Vec3> clip = e.getBoundingBox().inflate(margin).clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                    where = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, where);
    }

    /** Nearest entity along a look ray, within maxDistanceSqr (squared). */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity found = null;
        Vec3 where = null;
        // There is no case for an entity that rides with the shooter. The game picks such an
        // entity only when nothing else is hit, but here it competes like any other.
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    found = e;
                    where = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best || best == 0.0 && found == null) {
                    best = d;
                    found = e;
                    where = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, where);
    }

    /** Turns the entity's rotation a fraction of the way toward its motion. */
    public static void rotateTowardsMovement(Entity entity, float fraction) {
        Vec3 m = entity.getDeltaMovement();
        if (m.lengthSqr() == 0.0) return;
        float yRot = (float) (Mth.atan2(m.z, m.x) * Mth.RAD_TO_DEG) + 90.0F;
        float xRot = (float) (Mth.atan2(m.horizontalDistance(), m.y) * Mth.RAD_TO_DEG) - 90.0F;
        // Unwraps and lerps from the current rotation and leaves the previous-tick rotation alone,
        // unlike the game, which unwraps xRotO and yRotO and lerps from them.
        float oldX = entity.getXRot(), oldY = entity.getYRot();
        while (xRot - oldX < -180.0F) oldX -= 360.0F;
        while (xRot - oldX >= 180.0F) oldX += 360.0F;
        while (yRot - oldY < -180.0F) oldY -= 360.0F;
        while (yRot - oldY >= 180.0F) oldY += 360.0F;
        entity.setXRot(Mth.lerp(fraction, oldX, xRot));
        entity.setYRot(Mth.lerp(fraction, oldY, yRot));
    }
}
