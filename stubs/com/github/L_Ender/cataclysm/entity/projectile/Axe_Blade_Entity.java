// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Aptrgangr's flying axe blade; cuts through what it meets for a few seconds.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Axe_Blade_Entity extends Projectile {
    public int lifetick;
    public double xPower;
    public double yPower;
    public double zPower;
    private float damage = 9.0F;

    public Axe_Blade_Entity(EntityType<? extends Axe_Blade_Entity> type, Level level) {
        super(type, level);
    }

    /** Starts at the owner's feet, facing yaw, pushed along (dx, dy, dz) with 0.1 per tick. */
    public Axe_Blade_Entity(LivingEntity owner, double dx, double dy, double dz, Level level, float damage, float yaw) {
        this(ModEntities.AXE_BLADE.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setYRot(yaw);
        Vec3 push = new Vec3(dx, dy, dz).normalize().scale(0.1);
        xPower = push.x;
        yPower = push.y;
        zPower = push.z;
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (++lifetick > 80 && !level().isClientSide) {
            discard();
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        this.setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        this.setDeltaMovement(motion.add(xPower, yPower, zPower).scale(0.95));
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    /** The blade cuts the entity and keeps going. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!level().isClientSide) hit.getEntity().hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity l ? l : null), damage);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!level().isClientSide) discard();
    }
}
