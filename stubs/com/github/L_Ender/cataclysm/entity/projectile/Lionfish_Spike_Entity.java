// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the lionfish's thrown spike; hurts what it hits.
package com.github.L_Ender.cataclysm.entity.projectile;

import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Lionfish_Spike_Entity extends ThrowableItemProjectile {
    /** The item the spike shows as. */
    private static final Item SPIKE = new Item(new Item.Properties());
    private float damage = 4.0F;

    public Lionfish_Spike_Entity(EntityType<? extends Lionfish_Spike_Entity> type, Level level) {
        super(type, level);
    }

    public Lionfish_Spike_Entity(Level level, LivingEntity owner) {
        super(ModEntities.LIONFISH_SPIKE.get(), owner, level);
    }

    @Override
    protected Item getDefaultItem() {
        return SPIKE;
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
