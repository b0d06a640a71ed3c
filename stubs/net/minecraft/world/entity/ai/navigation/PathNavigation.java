// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Walks the mob in a straight line toward the position it was sent to (no path finding). */
public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        // Always reports success, even for a spot that cannot be reached. Minecraft returns false
        // when no path can be made.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }
    public void stop() { target = null; }
    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    public Vec3 getTargetPos() { return target; }

    public void tick() {
        if (target == null) return;
        Vec3 to = new Vec3(target.x - mob.getX(), 0, target.z - mob.getZ());
        if (to.length() < 0.5) {
            stop();
            return;
        }
        double step = Math.min(to.length(), speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.3);
        Vec3 motion = to.normalize().scale(step);
        mob.setDeltaMovement(motion.x, mob.getDeltaMovement().y, motion.z);
    }
}
