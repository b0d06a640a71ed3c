// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a rift that grows in stages, pulls entities in and collapses.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan;

import com.github.L_Ender.cataclysm.init.ModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Dimensional_Rift_Entity extends Entity {
    private static final EntityDataAccessor<Integer> STAGE = SynchedEntityData.defineId(Dimensional_Rift_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LIFESPAN = SynchedEntityData.defineId(Dimensional_Rift_Entity.class, EntityDataSerializers.INT);
    private LivingEntity caster;

    public Dimensional_Rift_Entity(EntityType<? extends Dimensional_Rift_Entity> type, Level level) {
        super(type, level);
    }

    public Dimensional_Rift_Entity(Level level, double x, double y, double z, LivingEntity caster) {
        this(ModEntities.DIMENSIONAL_RIFT.get(), level);
        this.caster = caster;
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setStage(tag.getInt("Stage"));
        setLifespan(tag.getInt("Lifespan"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Stage", getStage());
        tag.putInt("Lifespan", getLifespan());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STAGE, 1);
        builder.define(LIFESPAN, 300);
    }

    public int getStage() { return entityData.get(STAGE); }

    public void setStage(int stage) { entityData.set(STAGE, stage); }

    public int getLifespan() { return entityData.get(LIFESPAN); }

    public void setLifespan(int lifespan) { entityData.set(LIFESPAN, lifespan); }

    public LivingEntity getCaster() { return caster; }

    /** Pulls and hurts entities, swallows loose non-living entities, then collapses with an explosion. */
    @Override
    public void tick() {
        super.tick();
        double range = 4 + getStage() * 2;
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(range))) {
            if (entity == caster) continue;
            Vec3 pull = position().subtract(entity.position()).normalize().scale(0.03 * getStage());
            entity.setDeltaMovement(entity.getDeltaMovement().add(pull));
            if (entity instanceof LivingEntity living && entity.distanceTo(this) < 2 && tickCount % 10 == 0)
                living.hurt(level().damageSources().indirectMagic(this, caster), 2.0F * getStage());
        }
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1))) {
            if (!(entity instanceof LivingEntity) && entity != caster) entity.discard();
        }
        if (getStage() >= 2 && tickCount % 20 == 0) berserkBlockBreaking(blockPosition().getX(), blockPosition().getY(), blockPosition().getZ());
        setLifespan(getLifespan() - 1);
        if (getLifespan() <= 0) {
            setStage(0);
            if (!level().isClientSide) level().explode(caster, getX(), getY(), getZ(), 2.0F + getStage(), false, Level.ExplosionInteraction.NONE);
            discard();
        }
    }

    /** Breaks the blocks around the given point. */
    private void berserkBlockBreaking(int x, int y, int z) {
        int r = getStage();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(x + dx, y + dy, z + dz);
                    if (!level().getBlockState(pos).isAir()) level().destroyBlock(pos, false);
                }
            }
        }
    }
}
