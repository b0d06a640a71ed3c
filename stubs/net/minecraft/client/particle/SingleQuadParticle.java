// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** A particle drawn as one square facing the camera, quadSize wide, placed relative to the camera. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    public float getQuadSize(float partialTick) { return quadSize; }

    @Override public Particle scale(float scale) {
        quadSize *= scale;
        return super.scale(scale);
    }

    /**
     * Always full brightness here; the game's particle reads the light at its block from the
     * level.
     */
    protected int getLightColor(float partialTick) { return 0xF000F0; }

    @Override public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        var cam = camera.getPosition();
        float px = (float) (xo + (x - xo) * partialTick - cam.x);
        float py = (float) (yo + (y - yo) * partialTick - cam.y);
        float pz = (float) (zo + (z - zo) * partialTick - cam.z);
        // Roll is ignored here; the game turns the quad by the camera's rotation and the
        // particle's interpolated roll.
        var look = camera.getLookVector();
        var right = look.cross(new Vec3(0, 1, 0));
        right = right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
        var up = right.cross(look).normalize();
        float size = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        float[][] corners = {{-1, -1, getU1(), getV1()}, {-1, 1, getU1(), getV0()}, {1, 1, getU0(), getV0()}, {1, -1, getU0(), getV1()}};
        for (float[] c : corners) {
            buffer.addVertex(px + (float) (right.x * c[0] + up.x * c[1]) * size,
                            py + (float) (right.y * c[0] + up.y * c[1]) * size,
                            pz + (float) (right.z * c[0] + up.z * c[1]) * size)
                    .setUv(c[2], c[3]).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
