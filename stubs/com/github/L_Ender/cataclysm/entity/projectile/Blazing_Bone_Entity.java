// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ignited Revenant's thrown bone; hurts what it hits and is gone.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Blazing_Bone_Entity extends ThrowableProjectile {
    private float damage = 5.0F;

    public Blazing_Bone_Entity(EntityType<? extends Blazing_Bone_Entity> type, Level level) {
        super(type, level);
    }

    public Blazing_Bone_Entity(Level level, float damage, LivingEntity owner) {
        super(ModEntities.BLAZING_BONE.get(), owner, level);
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide) this.discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (!level().isClientSide) hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
    }
}
