// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ancient Remnant's ground quake wave; hurts what it passes once each.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EarthQuake_Entity extends Projectile {
    /** Ticks left to live. */
    private int lifeTime = 60;
    private float damage = 8.0F;
    private final Set<Entity> struck = new HashSet<>();

    public EarthQuake_Entity(EntityType<? extends EarthQuake_Entity> type, Level level) {
        super(type, level);
    }

    public EarthQuake_Entity(Level level, LivingEntity owner) {
        this(ModEntities.EARTHQUAKE.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    public void tick() {
        super.tick();
        this.move(MoverType.SELF, getDeltaMovement());
        if (level().isClientSide) return;
        onUpdateInAir();
        if (--lifeTime <= 0) discard();
    }

    /** Hurts every living entity the wave touches, other than its owner, once. */
    private void onUpdateInAir() {
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2))) {
            if (living == getOwner() || !struck.add(living)) continue;
            living.hurt(damageSources().mobProjectile(this, getOwner() instanceof LivingEntity l ? l : null), damage);
        }
    }
}
