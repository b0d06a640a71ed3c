// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a tinted swirl that circles the entity it belongs to.
package com.github.L_Ender.cataclysm.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class StormParticle extends SingleQuadParticle {
    private final int entityId;
    private final float speed;
    private float angle;

    /** entityId is the entity the storm circles, or -1 for none. */
    public StormParticle(ClientLevel level, double x, double y, double z, float r, float g, float b, float scale, float speed, int entityId) {
        super(level, x, y, z);
        setColor(r, g, b);
        this.quadSize = scale;
        this.speed = speed;
        this.entityId = entityId;
        this.lifetime = 40;
        this.hasPhysics = false;
    }

    /** The entity the storm follows, if it is still in the level. */
    public Entity getFromEntity() {
        return entityId == -1 ? null : level.getEntity(entityId);
    }

    /** The point the storm circles: its entity's position, else where it is. */
    public Vec3 getEntityPosition() {
        Entity entity = getFromEntity();
        return entity != null ? entity.position() : getPos();
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        angle += speed;
        Vec3 center = getEntityPosition();
        setPos(center.x + Math.cos(angle), center.y + age * 0.05, center.z + Math.sin(angle));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected float getU0() {
        return 0.0F;
    }

    @Override
    protected float getU1() {
        return 1.0F;
    }

    @Override
    protected float getV0() {
        return 0.0F;
    }

    @Override
    protected float getV1() {
        return 1.0F;
    }
}
