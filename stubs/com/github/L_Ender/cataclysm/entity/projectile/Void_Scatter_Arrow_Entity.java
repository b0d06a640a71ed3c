// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): an arrow that bursts into void shards where it hits.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Void_Scatter_Arrow_Entity extends AbstractArrow {
    public Void_Scatter_Arrow_Entity(EntityType<? extends Void_Scatter_Arrow_Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide) return;
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        // Six shards fly out evenly around the point of impact.
        for (int i = 0; i < 6; i++) {
            double angle = i * Math.PI / 3;
            Vec3 motion = new Vec3(Math.cos(angle) * 0.4, 0.3, Math.sin(angle) * 0.4);
            level().addFreshEntity(new Void_Shard_Entity(level(), owner, getX(), getY() + 0.2, getZ(), motion));
        }
        discard();
    }

    protected ItemStack getDefaultPickupItem() {
        return ItemStack.EMPTY;
    }
}
