// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a thrown flare bomb; hurts and ignites what it hits, then bursts.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Flare_Bomb_Entity extends ThrowableProjectile {
    private float damage = 7.0F;

    public Flare_Bomb_Entity(EntityType<? extends Flare_Bomb_Entity> type, Level level) {
        super(type, level);
    }

    public Flare_Bomb_Entity(EntityType<? extends Flare_Bomb_Entity> type, Level level, LivingEntity owner) {
        super(type, owner, level);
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
        if (level().isClientSide) return;
        hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
        hit.getEntity().igniteForSeconds(5.0F);
    }
}
