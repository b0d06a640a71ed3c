// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's lightning spear; also shocks the area where it lands.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Lightning_Spear_Entity extends Elemental_Spear_Entity {
    private float areaDamage;
    private float areaRadius;
    private float hpDamage;

    public Lightning_Spear_Entity(EntityType<? extends Lightning_Spear_Entity> type, Level level) {
        super(type, level);
    }

    public Lightning_Spear_Entity(LivingEntity owner, Vec3 direction, Level level, float damage, double speed) {
        super(ModEntities.LIGHTNING_SPEAR.get(), owner, direction, level, damage, speed);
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
    protected void onHitEntity(EntityHitResult hit) {
        shock(hit.getEntity());
        super.onHitEntity(hit);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        shock(null);
        super.onHitBlock(hit);
    }

    /** Shocks every living entity around the point of impact except the owner and the one struck directly. */
    private void shock(Entity direct) {
        if (level().isClientSide) return;
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(areaRadius))) {
            if (living == getOwner() || living == direct) continue;
            living.hurt(damageSources().indirectMagic(this, getOwner()), areaDamage + living.getMaxHealth() * hpDamage * 0.01F);
        }
    }
}
