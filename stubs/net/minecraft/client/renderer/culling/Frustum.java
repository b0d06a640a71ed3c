// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The view volume, taken as a cone: from the camera along its look vector, with the given
 * half-angle. A box is visible when it contains the camera or its bounding sphere reaches into
 * the cone.
 */
public class Frustum {
    private final Vec3 forward;
    private final double halfAngle;
    private double camX, camY, camZ;

    /** @param forward the look direction; @param halfAngleDegrees half the opening of the cone */
    public Frustum(Vec3 forward, double halfAngleDegrees) {
        this.forward = forward.normalize();
        this.halfAngle = Math.toRadians(halfAngleDegrees);
    }

    /** Sets the camera position. */
    public void prepare(double x, double y, double z) {
        camX = x;
        camY = y;
        camZ = z;
    }

    /**
     * The game tests the box against the planes of a frustum built from its projection matrices,
     * so results near the edges of view can differ from it.
     */
    public boolean isVisible(AABB box) {
        if (box.contains(camX, camY, camZ)) return true;
        var center = box.getCenter().subtract(camX, camY, camZ);
        double distance = center.length();
        double radius = Math.sqrt(box.getXsize() * box.getXsize() + box.getYsize() * box.getYsize()
                + box.getZsize() * box.getZsize()) / 2;
        if (distance <= radius) return true;
        double angle = Math.acos(Math.max(-1, Math.min(1, center.dot(forward) / distance)));
        return angle - Math.asin(radius / distance) <= halfAngle;
    }
}
