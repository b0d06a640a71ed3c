// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ender Guardian's bullet; waits, then fires straight and hurts what it hits.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Ender_Guardian_Bullet_Entity extends Projectile {
    private boolean fired = true;
    private int delay;
    private Vec3 launch = Vec3.ZERO;
    private float damage = 6.0F;

    public Ender_Guardian_Bullet_Entity(EntityType<? extends Ender_Guardian_Bullet_Entity> type, Level level) {
        super(type, level);
    }

    /** A bullet at the owner's eyes already flying with the given velocity. */
    public Ender_Guardian_Bullet_Entity(Level level, LivingEntity owner, Vec3 velocity) {
        this(ModEntities.ENDER_GUARDIAN_BULLET.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setDeltaMovement(velocity);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Holds the bullet still at (x, y, z) for delay ticks, then fires it with velocity (dx, dy, dz). */
    private Vec3 stage = Vec3.ZERO;

    public void setUp(int delay, double dx, double dy, double dz, double x, double y, double z) {
        this.delay = delay;
        this.launch = new Vec3(dx, dy, dz);
        this.fired = delay <= 0;
        this.stage = new Vec3(x, y, z);
        setPos(x, y, z);
        setDeltaMovement(fired ? launch : Vec3.ZERO);
    }

    @Override
    public void tick() {
        super.tick();
        if (!fired) {
            // While it is prepared the bullet holds at its staging point.
            setPos(stage);
            if (--delay > 0) return;
            fired = true;
            setDeltaMovement(launch);
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        if (tickCount > 200 && !level().isClientSide) discard();
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!level().isClientSide) hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
    }
}
