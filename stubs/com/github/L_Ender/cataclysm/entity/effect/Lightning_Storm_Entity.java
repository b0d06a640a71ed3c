// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a storm that strikes its spot with lightning after a warm-up.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Lightning_Storm_Entity extends Entity {
    private int warmupDelayTicks;
    private float damage;
    private float hpDamage;
    private LivingEntity caster;
    private int strikes = 1;

    public Lightning_Storm_Entity(EntityType<? extends Lightning_Storm_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Storm_Entity(Level level, double x, double y, double z, float yaw, int warmup, float damage, float hpDamage, LivingEntity caster, int strikes) {
        this(ModEntities.LIGHTNING_STORM.get(), level);
        this.warmupDelayTicks = warmup;
        this.damage = damage;
        this.hpDamage = hpDamage;
        this.caster = caster;
        this.strikes = strikes;
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("WarmupDelayTicks");
        damage = tag.getFloat("Damage");
        hpDamage = tag.getFloat("HpDamage");
        strikes = tag.getInt("Strikes");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("WarmupDelayTicks", warmupDelayTicks);
        tag.putFloat("Damage", damage);
        tag.putFloat("HpDamage", hpDamage);
        tag.putInt("Strikes", strikes);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getDamage() { return damage; }

    public void setDamage(float damage) { this.damage = damage; }

    public float getHpDamage() { return hpDamage; }

    public void setHpDamage(float hpDamage) { this.hpDamage = hpDamage; }

    public LivingEntity getCaster() { return caster; }

    public void setCaster(LivingEntity caster) { this.caster = caster; }

    /** Strikes once the warm-up ends, and again every 10 ticks for the given number of strikes. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        int since = tickCount - warmupDelayTicks;
        if (since >= 0 && since % 10 == 0 && since / 10 < strikes) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.5, 3, 1.5))) damage(target);
        }
        if (since >= strikes * 10) discard();
    }

    private void damage(LivingEntity target) {
        if (target == caster || !target.isAlive()) return;
        target.hurt(level().damageSources().indirectMagic(this, caster), damage + target.getMaxHealth() * hpDamage * 0.01F);
    }
}
