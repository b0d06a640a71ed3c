// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ancient Remnant's desert stele; rises from the ground after a warm-up.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Ancient_Desert_Stele_Entity extends Entity {
    private int warmupDelayTicks;
    private float damage;
    private LivingEntity caster;

    public Ancient_Desert_Stele_Entity(EntityType<? extends Ancient_Desert_Stele_Entity> type, Level level) {
        super(type, level);
    }

    public Ancient_Desert_Stele_Entity(Level level, double x, double y, double z, float yaw, int warmup, float damage, LivingEntity caster) {
        this(ModEntities.ANCIENT_DESERT_STELE.get(), level);
        setPos(x, y, z);
        setYRot(yaw * (180F / (float) Math.PI));
        this.warmupDelayTicks = warmup;
        this.damage = damage;
        this.caster = caster;
    }

    public void setCaster(LivingEntity caster) {
        this.caster = caster;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** After the warm-up it strikes everything standing in it once, then lingers 40 ticks. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || --warmupDelayTicks >= 0) return;
        if (warmupDelayTicks == -1) {
            for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2))) {
                if (living != caster) living.hurt(damageSources().indirectMagic(this, caster), damage);
            }
        }
        if (warmupDelayTicks < -40) discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        damage = tag.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        tag.putFloat("Damage", damage);
    }
}
