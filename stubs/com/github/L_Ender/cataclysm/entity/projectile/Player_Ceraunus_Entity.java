// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the thrown Ceraunus anchor; strikes, then flies back to its thrower.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Player_Ceraunus_Entity extends AbstractArrow {
    private static final EntityDataAccessor<Boolean> RETURN = SynchedEntityData.defineId(Player_Ceraunus_Entity.class, EntityDataSerializers.BOOLEAN);

    public Player_Ceraunus_Entity(EntityType<? extends Player_Ceraunus_Entity> type, Level level) {
        super(type, level);
    }

    public Player_Ceraunus_Entity(Level level, LivingEntity owner) {
        this(ModEntities.PLAYER_CERAUNUS.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RETURN, false);
    }

    public boolean getReturn() {
        return entityData.get(RETURN);
    }

    public void setReturn(boolean value) {
        entityData.set(RETURN, value);
    }

    @Override
    public void tick() {
        if (!getReturn()) {
            super.tick();
            return;
        }
        // Returning: fly straight back through blocks, and vanish on reaching the thrower.
        baseTick();
        Entity owner = getOwner();
        if (owner == null || !owner.isAlive()) {
            if (!level().isClientSide) discard();
            return;
        }
        noPhysics = true;
        Vec3 to = owner.getEyePosition().subtract(position());
        if (to.length() < 1.5) {
            if (!level().isClientSide) discard();
            return;
        }
        setDeltaMovement(to.normalize().scale(1.5));
        setPos(position().add(getDeltaMovement()));
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (level().isClientSide) return;
        hit.getEntity().hurt(damageSources().arrow(this, getOwner()), (float) getBaseDamage());
        setReturn(true);
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!level().isClientSide) setReturn(true);
    }

    protected ItemStack getDefaultPickupItem() {
        return ItemStack.EMPTY;
    }
}
