// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): an electrified ground field that shrinks and shocks what stands in it.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Lightning_Area_Effect_Entity extends Entity {
    private float radius = 3.0F;
    private float radiusPerTick;
    private float damage;
    private int waitTime = 20;
    private int duration = 600;
    private LivingEntity owner;

    public Lightning_Area_Effect_Entity(EntityType<? extends Lightning_Area_Effect_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Area_Effect_Entity(Level level, double x, double y, double z) {
        this(ModEntities.LIGHTNING_AREA_EFFECT.get(), level);
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        radius = tag.getFloat("Radius");
        radiusPerTick = tag.getFloat("RadiusPerTick");
        damage = tag.getFloat("Damage");
        waitTime = tag.getInt("WaitTime");
        duration = tag.getInt("Duration");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", radius);
        tag.putFloat("RadiusPerTick", radiusPerTick);
        tag.putFloat("Damage", damage);
        tag.putInt("WaitTime", waitTime);
        tag.putInt("Duration", duration);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getRadius() { return radius; }

    public void setRadius(float radius) { this.radius = radius; }

    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }

    public float getDamage() { return damage; }

    public void setDamage(float damage) { this.damage = damage; }

    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public LivingEntity getOwner() { return owner; }

    public void setOwner(LivingEntity owner) { this.owner = owner; }

    /** After the wait, shocks what stands inside every 10 ticks while the radius shrinks; ends after its duration. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (tickCount >= waitTime + duration || radius <= 0) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        if (tickCount % 10 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1, radius))) {
                if (target.distanceToSqr(getX(), target.getY(), getZ()) <= radius * radius) damage(target);
            }
        }
    }

    private void damage(LivingEntity target) {
        if (target == owner || !target.isAlive()) return;
        target.hurt(level().damageSources().indirectMagic(this, owner), damage);
    }
}
