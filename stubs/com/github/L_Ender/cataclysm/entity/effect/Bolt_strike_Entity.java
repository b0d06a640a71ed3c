// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a lightning bolt that strikes its spot after a warm-up.
package com.github.L_Ender.cataclysm.entity.effect;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Bolt_strike_Entity extends Entity {
    private int warmupDelayTicks;
    private float damage;
    private LivingEntity caster;
    private int r, g, b;

    public Bolt_strike_Entity(EntityType<? extends Bolt_strike_Entity> type, Level level) {
        super(type, level);
    }

    public Bolt_strike_Entity(Level level, double x, double y, double z, float yaw, int warmup, float damage, LivingEntity caster) {
        this(ModEntities.BOLT_STRIKE.get(), level);
        this.warmupDelayTicks = warmup;
        this.damage = damage;
        this.caster = caster;
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("WarmupDelayTicks");
        damage = tag.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("WarmupDelayTicks", warmupDelayTicks);
        tag.putFloat("Damage", damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setR(int r) { this.r = r; }

    public void setG(int g) { this.g = g; }

    public void setB(int b) { this.b = b; }

    public int getR() { return r; }

    public int getG() { return g; }

    public int getB() { return b; }

    public LivingEntity getCaster() { return caster; }

    /** Strikes once when the warm-up ends, hurting what stands in its box, then fades. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (--warmupDelayTicks == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.5))) {
                if (target != caster) target.hurt(level().damageSources().indirectMagic(this, caster), damage);
            }
        }
        if (warmupDelayTicks < -10) discard();
    }
}
