// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's spark; shocks what it hits and the area around the point of impact.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Spark_Entity extends ThrowableProjectile {
    private float damage;
    private float areaDamage;
    private float areaRadius;
    private float hpDamage;

    public Spark_Entity(EntityType<? extends Spark_Entity> type, Level level) {
        super(type, level);
    }

    public Spark_Entity(Level level, LivingEntity owner) {
        super(ModEntities.SPARK.get(), owner, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setAreaDamage(float areaDamage) {
        this.areaDamage = areaDamage;
    }

    public void setAreaRadius(float areaRadius) {
        this.areaRadius = areaRadius;
    }

    public void setHpDamage(float hpDamage) {
        this.hpDamage = hpDamage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount > 100) discard();
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide) return;
        // The area shock spares the owner and what the spark hit directly.
        Entity direct = hit instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(areaRadius))) {
            if (living != getOwner() && living != direct) living.hurt(damageSources().indirectMagic(this, getOwner()), areaDamage);
        }
        discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        float extra = hit.getEntity() instanceof LivingEntity living ? living.getMaxHealth() * hpDamage * 0.01F : 0.0F;
        hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage + extra);
    }
}
