// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): an abyss mine that explodes when a living entity touches it.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Abyss_Mine_Entity extends Entity {
    private int warmupDelayTicks;
    private int lifeTicks = 800;
    private boolean clientSideAttackStarted;
    private LivingEntity caster;

    public Abyss_Mine_Entity(EntityType<? extends Abyss_Mine_Entity> type, Level level) {
        super(type, level);
    }

    public Abyss_Mine_Entity(Level level, double x, double y, double z, float yaw, int warmup, LivingEntity caster) {
        this(ModEntities.ABYSS_MINE.get(), level);
        this.warmupDelayTicks = warmup;
        this.caster = caster;
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("WarmupDelayTicks");
        lifeTicks = tag.getInt("LifeTicks");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("WarmupDelayTicks", warmupDelayTicks);
        tag.putInt("LifeTicks", lifeTicks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public LivingEntity getCaster() { return caster; }

    public void setCaster(LivingEntity caster) { this.caster = caster; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (--warmupDelayTicks >= 0) return;
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2))) {
            if (target != caster && !isRemoved()) explode(target);
        }
        if (--lifeTicks <= 0) discard();
    }

    private void explode(LivingEntity target) {
        level().explode(caster, getX(), getY(), getZ(), 2.0F, Level.ExplosionInteraction.NONE);
        discard();
    }
}
