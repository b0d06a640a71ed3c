// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a lingering wither smoke cloud that hurts what stands inside it.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Wither_Smoke_Effect_Entity extends Entity {
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(Wither_Smoke_Effect_Entity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> WAITING = SynchedEntityData.defineId(Wither_Smoke_Effect_Entity.class, EntityDataSerializers.BOOLEAN);
    private int duration = 600;
    private int waitTime = 20;
    private float radiusPerTick;
    private LivingEntity owner;

    public Wither_Smoke_Effect_Entity(EntityType<? extends Wither_Smoke_Effect_Entity> type, Level level) {
        super(type, level);
    }

    public Wither_Smoke_Effect_Entity(Level level, double x, double y, double z) {
        this(ModEntities.WITHER_SMOKE_EFFECT.get(), level);
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        duration = tag.getInt("Duration");
        waitTime = tag.getInt("WaitTime");
        radiusPerTick = tag.getFloat("RadiusPerTick");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Duration", duration);
        tag.putInt("WaitTime", waitTime);
        tag.putFloat("RadiusPerTick", radiusPerTick);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RADIUS, 3.0F);
        builder.define(WAITING, false);
    }

    /**
     * Only passes the key to super here, so the entity keeps its type's size as the radius
     * changes. In the mod, as in vanilla's AreaEffectCloud, a change to the radius refreshes the
     * entity's dimensions.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
    }

    public float getRadius() { return entityData.get(RADIUS); }

    public void setRadius(float radius) { if (!level().isClientSide) entityData.set(RADIUS, radius); }

    public boolean isWaiting() { return entityData.get(WAITING); }

    protected void setWaiting(boolean waiting) { entityData.set(WAITING, waiting); }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }

    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }

    public LivingEntity getOwner() { return owner; }

    public void setOwner(LivingEntity owner) { this.owner = owner; }

    /** Shows smoke on the client; on the server it waits, then shrinks and hurts what stands inside every 10 ticks. */
    @Override
    public void tick() {
        super.tick();
        float radius = getRadius();
        if (level().isClientSide) {
            if (!isWaiting()) level().addAlwaysVisibleParticle(ParticleTypes.SMOKE, getX() + (random.nextDouble() - 0.5) * radius * 2, getY(),
                    getZ() + (random.nextDouble() - 0.5) * radius * 2, 0, 0.02, 0);
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        boolean waiting = tickCount < waitTime;
        if (isWaiting() != waiting) setWaiting(waiting);
        if (waiting) return;
        radius += radiusPerTick;
        if (radius < 0.5F) {
            discard();
            return;
        }
        setRadius(radius);
        if (tickCount % 10 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1, radius))) {
                if (target == owner || target.distanceToSqr(getX(), target.getY(), getZ()) > radius * radius) continue;
                target.hurt(level().damageSources().indirectMagic(this, owner), 2.0F);
            }
        }
    }
}
