// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Netherite Monstrosity, its charge, quakes, stomps, flame jets and lava absorption.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster;
import com.github.L_Ender.cataclysm.entity.projectile.Flame_Jet_Entity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class Netherite_Monstrosity_Entity extends IABoss_monster {
    private static final EntityDataAccessor<Boolean> BERSERK = SynchedEntityData.defineId(Netherite_Monstrosity_Entity.class, EntityDataSerializers.BOOLEAN);

    public Netherite_Monstrosity_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BERSERK, false);
    }

    public boolean getIsBerserk() { return entityData.get(BERSERK); }

    public void setIsBerserk(boolean berserk) { entityData.set(BERSERK, berserk); }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    /** During the shoulder charge (state 8, ticks 20 to 48) it hurts what it runs into every 5 ticks. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (getAttackState() == 8 && attackTicks >= 20 && attackTicks <= 48 && attackTicks % 5 == 0) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.5))) {
                if (target != this && !isAlliedTo(target)) target.hurt(level().damageSources().mobAttack(this), attackDamage());
            }
        }
    }

    /** Hurts and throws up every grounded living entity within the radius. */
    private void EarthQuake(double radius) {
        for (LivingEntity target : getEntityLivingBaseNearby(radius, 3, radius, radius)) {
            if (isAlliedTo(target) || !target.onGround()) continue;
            if (target.hurt(level().damageSources().mobAttack(this), attackDamage()))
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
        }
    }

    /** Hurts the living entities on the ring at bossRadius (up to mobRadius high) and lifts them by length. */
    private void StompDamage(float damage, int bossRadius, int mobRadius, float length, float length2, float knockback, int sparkValue, float ai) {
        for (LivingEntity target : getEntityLivingBaseNearby(bossRadius + 1, mobRadius, bossRadius + 1, bossRadius + 1)) {
            double distance = Math.sqrt(target.distanceToSqr(getX(), target.getY(), getZ()));
            if (isAlliedTo(target) || distance < bossRadius - 1 || distance > bossRadius + 1) continue;
            if (target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage))
                target.setDeltaMovement(target.getDeltaMovement().add(0, length * 0.3 + knockback, 0));
        }
    }

    /** Count flame jets on a ring at the given range, each rising life ticks after the one before. */
    private void CircleFlameJet(float speed, float amplitude, int count, int life, double range) {
        for (int i = 0; i < count; i++) {
            float angle = i * Mth.TWO_PI / count + amplitude * speed;
            level().addFreshEntity(new Flame_Jet_Entity(level(), getX() + Mth.cos(angle) * range, getY(), getZ() + Mth.sin(angle) * range,
                    angle, i * life / count, attackDamage() * 0.5F, this));
        }
    }

    /** Drinks the lava within the radius: each lava block becomes air and heals the monstrosity. */
    private void doAbsorptionEffects(int radius, int amplifier, int iterations) {
        BlockPos center = blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -2, -radius), center.offset(radius, 1, radius))) {
            if (level().getBlockState(pos).is(Blocks.LAVA)) {
                level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                heal(amplifier);
            }
        }
    }
}
