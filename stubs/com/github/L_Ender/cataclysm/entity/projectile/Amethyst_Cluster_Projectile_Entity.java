// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the amethyst crab's thrown cluster; hurts what it hits and breaks.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Amethyst_Cluster_Projectile_Entity extends ThrowableProjectile {
    private float damage;

    public Amethyst_Cluster_Projectile_Entity(EntityType<? extends Amethyst_Cluster_Projectile_Entity> type, Level level) {
        super(type, level);
    }

    public Amethyst_Cluster_Projectile_Entity(EntityType<? extends Amethyst_Cluster_Projectile_Entity> type, Level level, LivingEntity owner, float damage) {
        super(type, owner, level);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide) discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!level().isClientSide) hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
    }
}
