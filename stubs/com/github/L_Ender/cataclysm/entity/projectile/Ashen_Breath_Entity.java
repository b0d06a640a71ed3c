// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ignited Revenant's ash breath; a cone in front of its caster's head for 25 ticks.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ashen_Breath_Entity extends Entity {
    private float damage;
    private LivingEntity caster;

    public Ashen_Breath_Entity(EntityType<? extends Ashen_Breath_Entity> type, Level level) {
        super(type, level);
    }

    public Ashen_Breath_Entity(EntityType<? extends Ashen_Breath_Entity> type, Level level, float damage, LivingEntity caster) {
        this(type, level);
        this.damage = damage;
        this.caster = caster;
        if (caster != null) setPos(caster.getX(), caster.getEyeY(), caster.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Faces where the caster's head looks; every 5 ticks hurts what is in the 8-block cone ahead. */
    @Override
    public void tick() {
        super.tick();
        if (caster != null && caster.isAlive()) {
            float yaw = caster.yHeadRot;
            setYRot(yaw);
        }
        if (tickCount > 25) {
            if (!level().isClientSide) discard();
            return;
        }
        if (level().isClientSide || tickCount % 5 != 0) return;
        Vec3 ahead = calculateViewVector(getXRot(), getYRot());
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8.0))) {
            if (living == caster) continue;
            Vec3 to = living.position().add(0, living.getBbHeight() * 0.5, 0).subtract(position());
            if (to.length() <= 8.0 && to.normalize().dot(ahead) > 0.8) living.hurt(damageSources().indirectMagic(this, caster), damage);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        damage = tag.getFloat("Damage");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Damage", damage);
    }
}
