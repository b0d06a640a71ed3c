// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a burning ground circle that erupts and then burns what stands in it.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.util.CustomExplosion.IgnisExplosion;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

public class Flame_Strike_Entity extends Entity {
    private int duration = 60;
    private int waitTime;
    private int delay;
    private float radius = 1.0F;
    private float damage;
    private boolean soul;
    private LivingEntity owner;

    public Flame_Strike_Entity(EntityType<? extends Flame_Strike_Entity> type, Level level) {
        super(type, level);
    }

    public Flame_Strike_Entity(Level level, double x, double y, double z, float yaw, int duration, int wait, int delay, float radius, float damage, boolean soul, LivingEntity owner) {
        this(ModEntities.FLAME_STRIKE.get(), level);
        this.duration = duration;
        this.waitTime = wait;
        this.delay = delay;
        this.radius = radius;
        this.damage = damage;
        this.soul = soul;
        this.owner = owner;
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        duration = tag.getInt("Duration");
        waitTime = tag.getInt("WaitTime");
        delay = tag.getInt("Delay");
        radius = tag.getFloat("Radius");
        damage = tag.getFloat("Damage");
        soul = tag.getBoolean("Soul");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Duration", duration);
        tag.putInt("WaitTime", waitTime);
        tag.putInt("Delay", delay);
        tag.putFloat("Radius", radius);
        tag.putFloat("Damage", damage);
        tag.putBoolean("Soul", soul);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getDuration() { return duration; }

    public int getWaitTime() { return waitTime; }

    public float getRadius() { return radius; }

    public float getDamage() { return damage; }

    public boolean isSoul() { return soul; }

    public LivingEntity getOwner() { return owner; }

    public void setOwner(LivingEntity owner) { this.owner = owner; }

    /** Waits, erupts once with an Ignis explosion, burns what stands inside for its duration, then ends. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (tickCount <= delay + waitTime) return;
        int burning = tickCount - delay - waitTime;
        if (burning == 1) {
            IgnisExplosion explosion = new IgnisExplosion(level(), this, level().damageSources().explosion(this, owner),
                    new ExplosionDamageCalculator(), getX(), getY(), getZ(), radius, false, Explosion.BlockInteraction.KEEP);
            explosion.explode();
        }
        if (burning % 10 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius, 1, radius))) {
                if (target == owner || target.distanceTo(this) > radius + target.getBbWidth()) continue;
                target.hurt(level().damageSources().indirectMagic(this, owner), damage);
            }
        }
        if (burning >= duration) discard();
    }
}
