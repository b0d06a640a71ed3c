// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a homing cursed sandstorm; after a short wind-up it chases its target.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Cursed_Sandstorm_Entity extends Projectile {
    /** 0 = flying, 1 = winding up, 2 = spent. */
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.defineId(Cursed_Sandstorm_Entity.class, EntityDataSerializers.INT);
    private int lifeTicks;
    private int windUp;
    private int hit = 2;
    private Vec3 power = Vec3.ZERO;
    private float damage = 6.0F;
    private LivingEntity target;

    public Cursed_Sandstorm_Entity(EntityType<? extends Cursed_Sandstorm_Entity> type, Level level) {
        super(type, level);
    }

    public Cursed_Sandstorm_Entity(LivingEntity owner, double dx, double dy, double dz, Level level, float damage, LivingEntity target) {
        this(ModEntities.CURSED_SANDSTORM.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        power = new Vec3(dx, dy, dz).normalize().scale(0.3);
        this.damage = damage;
        this.target = target;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STATE, 0);
    }

    public int getState() {
        return entityData.get(STATE);
    }

    public void setState(int state) {
        entityData.set(STATE, state);
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public Vec3 getPower() {
        return power;
    }

    public void setPower(Vec3 power) {
        this.power = power;
    }

    /** Winds up in place for delay ticks before it starts to fly. */
    public void setUp(int delay) {
        windUp = delay;
        setState(delay > 0 ? 1 : 0);
    }

    @Override
    public void tick() {
        super.tick();
        if (++lifeTicks > 300 || getState() == 2) {
            if (!level().isClientSide) discard();
            return;
        }
        if (getState() == 1) {
            if (--windUp <= 0) setState(0);
            return;
        }
        tickHoming();
        setDeltaMovement(power);
        HitResult result = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (result.getType() != HitResult.Type.MISS) onHit(result);
        if (isRemoved()) return;
        setPos(position().add(power));
    }

    /** Bends the power toward the target by at most 0.075 per axis each tick. */
    private void tickHoming() {
        if (target == null || !target.isAlive() || target.level() != level()) return;
        Vec3 wanted = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(position()).normalize().scale(power.length());
        Vec3 turn = wanted.subtract(power);
        power = power.add(Math.max(-0.075D, Math.min(0.075D, turn.x)), Math.max(-0.075D, Math.min(0.075D, turn.y)),
                Math.max(-0.075D, Math.min(0.075D, turn.z)));
    }

    /** Each hit uses one of its hits; once none are left the storm is spent. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level().isClientSide) return;
        result.getEntity().hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity l ? l : null), damage);
        if (--hit <= 0) setState(2);
    }
}
