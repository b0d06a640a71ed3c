// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a void vortex that pulls living entities in, hurts them and bursts at the end.
package com.github.L_Ender.cataclysm.entity.effect;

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

public class Void_Vortex_Entity extends Entity {
    private static final EntityDataAccessor<Integer> LIFESPAN = SynchedEntityData.defineId(Void_Vortex_Entity.class, EntityDataSerializers.INT);
    private LivingEntity caster;

    public Void_Vortex_Entity(EntityType<? extends Void_Vortex_Entity> type, Level level) {
        super(type, level);
    }

    public Void_Vortex_Entity(Level level, double x, double y, double z, float yaw, LivingEntity caster, int lifespan) {
        this(ModEntities.VOID_VORTEX.get(), level);
        this.caster = caster;
        setLifespan(lifespan);
        setYRot(yaw * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setLifespan(tag.getInt("Lifespan"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", getLifespan());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(LIFESPAN, 300);
    }

    public int getLifespan() { return entityData.get(LIFESPAN); }

    public void setLifespan(int lifespan) { entityData.set(LIFESPAN, lifespan); }

    public LivingEntity getCaster() { return caster; }

    /** Pulls living entities within 6 blocks toward its centre and hurts them there; bursts when its lifespan ends. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(6, 3, 6))) {
                if (target == caster) continue;
                Vec3 pull = position().subtract(target.position()).normalize().scale(0.08);
                target.setDeltaMovement(target.getDeltaMovement().add(pull));
                if (target.distanceTo(this) < 1.5 && tickCount % 10 == 0)
                    target.hurt(level().damageSources().indirectMagic(this, caster), 3.0F);
            }
        }
        setLifespan(getLifespan() - 1);
        if (getLifespan() <= 0) {
            if (!level().isClientSide) level().explode(caster, getX(), getY(), getZ(), 3.0F, false, Level.ExplosionInteraction.NONE);
            discard();
        }
    }
}
