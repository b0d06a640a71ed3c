// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a water wave that rolls along its facing and hurts what it runs over.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Wave_Entity extends Entity {
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.defineId(Wave_Entity.class, EntityDataSerializers.INT);
    private LivingEntity owner;
    private int lifespan = 100;
    private float damage;

    public Wave_Entity(EntityType<? extends Wave_Entity> type, Level level) {
        super(type, level);
    }

    public Wave_Entity(Level level, LivingEntity owner, int lifespan, float damage) {
        this(ModEntities.WAVE.get(), level);
        this.owner = owner;
        this.lifespan = lifespan;
        this.damage = damage;
        if (owner != null) setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        lifespan = tag.getInt("Lifespan");
        damage = tag.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putFloat("Damage", damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STATE, 0);
    }

    public int getState() { return entityData.get(STATE); }

    public void setState(int state) { entityData.set(STATE, state); }

    public float getDamage() { return damage; }

    public void setDamage(float damage) { this.damage = damage; }

    public LivingEntity getOwner() { return owner; }

    /** While rolling (state 1) it speeds up along its yaw, falls, moves and hits what it touches; it ends after its lifespan. */
    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        if (getState() == 1) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            motion = motion.add(new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw)).scale(0.05));
        }
        motion = motion.add(0, -0.08, 0);
        this.setDeltaMovement(motion.multiply(0.9, 0.98, 0.9));
        this.move(MoverType.SELF, getDeltaMovement());
        if (!level().isClientSide) attackEntities(1.0, -getDeltaMovement().x, -getDeltaMovement().z);
        if (tickCount > lifespan) discard();
    }

    /** Hurts every living entity in the wave except its owner and knocks it away from (x, z) with the given strength. */
    private void attackEntities(double strength, double x, double z) {
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2))) {
            if (target == owner || !target.isAlive()) continue;
            if (target.hurt(level().damageSources().indirectMagic(this, owner), damage)) {
                Vec3 push = new Vec3(x, 0, z);
                if (push.lengthSqr() > 1.0E-8) push = push.normalize().scale(-strength * 0.5);
                target.setDeltaMovement(target.getDeltaMovement().add(push.x, 0.1, push.z));
            }
        }
    }
}
