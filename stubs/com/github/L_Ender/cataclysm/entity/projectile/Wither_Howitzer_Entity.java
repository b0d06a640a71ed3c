// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Harbinger's lobbed wither shell; explodes where it lands, leaving wither smoke.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Wither_Howitzer_Entity extends ThrowableProjectile {
    private float radius = 2.0F;

    public Wither_Howitzer_Entity(EntityType<? extends Wither_Howitzer_Entity> type, Level level) {
        super(type, level);
    }

    public Wither_Howitzer_Entity(EntityType<? extends Wither_Howitzer_Entity> type, Level level, LivingEntity owner) {
        super(type, owner, level);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide) return;
        level().explode(this, getX(), getY(), getZ(), radius, Level.ExplosionInteraction.NONE);
        // The shell leaves a wither smoke cloud where it burst.
        Wither_Smoke_Effect_Entity smoke = new Wither_Smoke_Effect_Entity(level(), getX(), getY(), getZ());
        if (getOwner() instanceof LivingEntity owner) smoke.setOwner(owner);
        smoke.setRadius(radius);
        level().addFreshEntity(smoke);
        discard();
    }
}
