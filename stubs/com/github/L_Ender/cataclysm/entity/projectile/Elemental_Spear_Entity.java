// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Scylla's thrown spear; hurts what it hits.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Elemental_Spear_Entity extends CustomAbstractHurtingProjectile {
    private float damage;

    protected Elemental_Spear_Entity(EntityType<? extends Elemental_Spear_Entity> type, Level level) {
        super(type, level);
    }

    protected Elemental_Spear_Entity(EntityType<? extends Elemental_Spear_Entity> type, LivingEntity owner, Vec3 direction, Level level,
            float damage, double speed) {
        super(type, owner, direction, speed, level);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Dispatches the hit to onHitEntity / onHitBlock. */
    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        hit.getEntity().hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity l ? l : null), damage);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!level().isClientSide) discard();
    }
}
