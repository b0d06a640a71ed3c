// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a thrown flare bomb; hurts and ignites what it hits, then bursts into flame jets.
package com.github.L_Ender.cataclysm.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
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
        if (level().isClientSide) return;
        spawnFlameJets();
        discard();
    }

    /** Four arms of ten jets from the impact point, each on the ground below it and rising a tick after the one before. */
    private void spawnFlameJets() {
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        for (int arm = 0; arm < 4; arm++) {
            float angle = getYRot() * Mth.DEG_TO_RAD + arm * Mth.PI / 2F;
            for (int i = 1; i <= 10; i++) {
                double x = getX() - Mth.sin(angle) * i, z = getZ() + Mth.cos(angle) * i;
                for (int down = 0; down <= 3; down++) {
                    BlockPos below = BlockPos.containing(x, getY() - down - 0.5, z);
                    if (!level().getBlockState(below).isSolid()) continue;
                    level().addFreshEntity(new Flame_Jet_Entity(level(), x, below.getY() + 1, z, angle, i, damage, owner));
                    break;
                }
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        if (level().isClientSide) return;
        hit.getEntity().hurt(damageSources().thrown(this, getOwner()), damage);
        hit.getEntity().igniteForSeconds(5.0F);
    }
}
