// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a projectile that flies straight by its motion.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class CustomAbstractHurtingProjectile extends Projectile {
    protected CustomAbstractHurtingProjectile(EntityType<? extends CustomAbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts at the owner's eyes moving along direction at speed blocks per tick. */
    protected CustomAbstractHurtingProjectile(EntityType<? extends CustomAbstractHurtingProjectile> type, LivingEntity owner,
            Vec3 direction, double speed, Level level) {
        this(type, level);
        setOwner(owner);
        if (owner != null) setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setDeltaMovement(direction.normalize().scale(speed));
    }

    /** Positions of the client trail, newest first. */
    public final java.util.Deque<Vec3> trail = new java.util.ArrayDeque<>();

    /** Client side: records the current position at the head of the trail, keeping the last ten. */
    protected void updateTrail() {
        trail.addFirst(position());
        if (trail.size() > 10) trail.removeLast();
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (level().isClientSide) updateTrail();
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
    }
}
