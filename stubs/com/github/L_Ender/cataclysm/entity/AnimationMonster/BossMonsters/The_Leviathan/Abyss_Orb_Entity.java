// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Leviathan's abyss orb, a slow projectile that may home on a target.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Abyss_Orb_Entity extends Projectile {
    private static final EntityDataAccessor<Boolean> TRACKING = SynchedEntityData.defineId(Abyss_Orb_Entity.class, EntityDataSerializers.BOOLEAN);
    public double xPower;
    public double yPower;
    public double zPower;
    private int lifetick;
    private int up;
    private float damage;
    private LivingEntity target;

    public Abyss_Orb_Entity(EntityType<? extends Abyss_Orb_Entity> type, Level level) {
        super(type, level);
    }

    public Abyss_Orb_Entity(LivingEntity owner, double dx, double dy, double dz, Level level, float damage, LivingEntity target) {
        this(ModEntities.ABYSS_ORB.get(), level);
        setOwner(owner);
        this.damage = damage;
        this.target = target;
        setPos(owner.getX(), owner.getY() + owner.getBbHeight() * 0.5, owner.getZ());
        setDeltaMovement(dx, dy, dz);
        xPower = dx * 0.1;
        yPower = dy * 0.1;
        zPower = dz * 0.1;
        entityData.set(TRACKING, target != null);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TRACKING, false);
    }

    public boolean getTracking() { return entityData.get(TRACKING); }

    public void setTracking(boolean tracking) { entityData.set(TRACKING, tracking); }

    /** Rises for the given number of ticks before it starts moving on. */
    public void setUp(int ticks) { up = ticks; }

    @Override
    public void tick() {
        super.tick();
        lifetick++;
        Vec3 motion = getDeltaMovement();
        if (lifetick <= up) {
            motion = new Vec3(0, 0.05D, 0);
        } else if (getTracking() && target != null && target.isAlive()) {
            Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(position()).normalize();
            motion = motion.add(to.x * 0.05D, to.y > 0 ? 0.05D : -0.05D, to.z * 0.05D).scale(0.95);
        } else {
            motion = motion.add(xPower, yPower, zPower);
        }
        setDeltaMovement(motion);
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (lifetick > 600) discard();
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity owner = getOwner();
        if (hit.getEntity() instanceof LivingEntity living && living != owner)
            living.hurt(level().damageSources().indirectMagic(this, owner), damage);
    }
}
