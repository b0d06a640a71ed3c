// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a shard thrown out by void weapons; hurts what it hits and breaks.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Void_Shard_Entity extends ThrowableProjectile {
    private float damage = 5.0F;

    public Void_Shard_Entity(EntityType<? extends Void_Shard_Entity> type, Level level) {
        super(type, level);
    }

    public Void_Shard_Entity(Level level, LivingEntity owner, double x, double y, double z, Vec3 motion) {
        super(ModEntities.VOID_SHARD.get(), level);
        setOwner(owner);
        setPos(x, y, z);
        setDeltaMovement(motion);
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
