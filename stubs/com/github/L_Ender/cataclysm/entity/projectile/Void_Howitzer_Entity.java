// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the void shell; explodes on impact, scatters void shards and raises void runes.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Void_Howitzer_Entity extends ThrowableProjectile {

    public Void_Howitzer_Entity(EntityType<? extends Void_Howitzer_Entity> type, Level level) {
        super(type, level);
    }

    public Void_Howitzer_Entity(EntityType<? extends Void_Howitzer_Entity> type, Level level, LivingEntity owner) {
        super(type, owner, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide) return;
        level().explode(this, getX(), getY(), getZ(), 2.0F, Level.ExplosionInteraction.NONE);
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        // Eight shards fly out evenly around the point of impact.
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4;
            Vec3 motion = new Vec3(Math.cos(angle) * 0.5, 0.3, Math.sin(angle) * 0.5);
            level().addFreshEntity(new Void_Shard_Entity(level(), owner, getX(), getY() + 0.5, getZ(), motion));
        }
        // Four void runes rise around it, one after another.
        for (int i = 0; i < 4; i++) {
            float angle = (float) (i * Math.PI / 2);
            level().addFreshEntity(new Void_Rune_Entity(level(), getX() + Math.cos(angle) * 2, getY(), getZ() + Math.sin(angle) * 2,
                    angle, 5 + i * 2, 6.0F, owner));
        }
        discard();
    }
}
