// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a projectile pushed each tick by its power vector.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class CMAbstractHurtingProjectile extends Projectile {
    public double xPower;
    public double yPower;
    public double zPower;

    protected CMAbstractHurtingProjectile(EntityType<? extends CMAbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts at the owner's eyes, pushed along (dx, dy, dz) with 0.1 per tick. */
    protected CMAbstractHurtingProjectile(EntityType<? extends CMAbstractHurtingProjectile> type, LivingEntity owner,
            double dx, double dy, double dz, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        Vec3 push = new Vec3(dx, dy, dz).normalize().scale(0.1);
        xPower = push.x;
        yPower = push.y;
        zPower = push.z;
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.add(xPower, yPower, zPower).scale(getInertia()));
    }

    protected float getInertia() {
        return 0.95F;
    }
}
