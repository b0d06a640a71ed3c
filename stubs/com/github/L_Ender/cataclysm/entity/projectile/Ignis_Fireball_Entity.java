// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Ignis' fireball; hovers until fired, then flies and explodes.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.util.CustomExplosion.IgnisExplosion;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Ignis_Fireball_Entity extends CMAbstractHurtingProjectile {
    private static final EntityDataAccessor<Boolean> FIRED = SynchedEntityData.defineId(Ignis_Fireball_Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> SOUL = SynchedEntityData.defineId(Ignis_Fireball_Entity.class, EntityDataSerializers.BOOLEAN);
    /** Counts down every tick; at 0 an unfired ball fires; below -200 it bursts where it is. */
    private int timer = 20;
    private float damage = 6.0F;

    public Ignis_Fireball_Entity(EntityType<? extends Ignis_Fireball_Entity> type, Level level) {
        super(type, level);
    }

    public Ignis_Fireball_Entity(Level level, LivingEntity owner, double dx, double dy, double dz) {
        super(ModEntities.IGNIS_FIREBALL.get(), owner, dx, dy, dz, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FIRED, false);
        builder.define(SOUL, false);
    }

    public boolean getFired() {
        return entityData.get(FIRED);
    }

    public void setFired(boolean fired) {
        entityData.set(FIRED, fired);
    }

    public boolean isSoul() {
        return entityData.get(SOUL);
    }

    public void setSoul(boolean soul) {
        entityData.set(SOUL, soul);
    }

    @Override
    public void tick() {
        timer--;
        if (!getFired()) {
            baseTick();
            if (timer <= 0) setFired(true);
            return;
        }
        super.tick();
        if (!level().isClientSide && !isRemoved() && timer < -200) {
            IgnisExplosion explosion = new IgnisExplosion(level(), this, damageSources().explosion(this, getOwner()), null,
                    getX(), getY(), getZ(), 1.0F, false, Explosion.BlockInteraction.KEEP);
            explosion.explode();
            discard();
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        Entity target = hit.getEntity();
        target.hurt(damageSources().fireball(this, getOwner()), isSoul() ? damage + 2.0F : damage);
        IgnisExplosion explosion = new IgnisExplosion(level(), this, damageSources().explosion(this, getOwner()), null,
                getX(), getY(), getZ(), 1.0F, false, Explosion.BlockInteraction.KEEP);
        explosion.explode();
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (level().isClientSide) return;
        IgnisExplosion explosion = new IgnisExplosion(level(), this, damageSources().explosion(this, getOwner()), null,
                getX(), getY(), getZ(), 1.0F, false, Explosion.BlockInteraction.KEEP);
        explosion.explode();
        discard();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        return getFired() && super.canHitEntity(entity);
    }

    /** A blow from an entity knocks the ball back along the attacker's look and makes it the owner. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        if (isInvulnerableTo(source) || attacker == null) return false;
        Vec3 look = attacker.getLookAngle();
        setDeltaMovement(look);
        xPower = look.x * 0.1;
        yPower = look.y * 0.1;
        zPower = look.z * 0.1;
        setOwner(attacker);
        return true;
    }
}
