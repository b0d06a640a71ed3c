// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): Maledictus' phantom arrow; seeks its target until it hits, then fades.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Phantom_Arrow_Entity extends AbstractArrow {
    private static final EntityDataAccessor<Integer> TRANSPARENCY = SynchedEntityData.defineId(Phantom_Arrow_Entity.class, EntityDataSerializers.INT);
    private LivingEntity target;
    private boolean stopSeeking;

    public Phantom_Arrow_Entity(EntityType<? extends Phantom_Arrow_Entity> type, Level level) {
        super(type, level);
    }

    public Phantom_Arrow_Entity(Level level, LivingEntity owner, LivingEntity target) {
        this(ModEntities.PHANTOM_ARROW.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.target = target;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TRANSPARENCY, 0);
    }

    public int getTransparency() {
        return entityData.get(TRANSPARENCY);
    }

    public void setTransparency(int transparency) {
        entityData.set(TRANSPARENCY, transparency);
    }

    @Override
    public void tick() {
        if (!stopSeeking && target != null && target.isAlive() && !inGround) {
            // Turn a fifth of the way toward the target's middle each tick, keeping the speed.
            Vec3 motion = getDeltaMovement();
            Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(position()).normalize();
            setDeltaMovement(motion.normalize().lerp(to, 0.2).normalize().scale(motion.length()));
        }
        super.tick();
        // A spent arrow fades out over 20 ticks.
        if (getTransparency() > 0 && !level().isClientSide) {
            setTransparency(getTransparency() + 1);
            if (getTransparency() > 20) discard();
        }
    }

    /** Hurts the entity by speed times base damage, then the arrow is gone. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity owner = getOwner();
        if (result.getEntity().hurt(damageSources().arrow(this, owner == null ? this : owner), Mth.ceil(getDeltaMovement().length() * getBaseDamage()))) discard();
        else setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        stopSeeking = true;
        if (getTransparency() == 0) setTransparency(1);
    }

    protected ItemStack getDefaultPickupItem() {
        return ItemStack.EMPTY;
    }
}
