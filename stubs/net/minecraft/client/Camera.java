// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is: a position and a rotation (degrees). */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public Vec3 getPosition() { return position; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    /** The unit vector the camera looks along. */
    public Vec3 getLookVector() { return Vec3.directionFromRotation(xRot, yRot); }

    public void setPosition(Vec3 position) { this.position = position; }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
