// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ancient Remnant boss, its stomps, charge, sandstorms and monolith lines.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster;
import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ancient_Desert_Stele_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Ancient_Remnant_Entity extends IABoss_monster {
    private static final EntityDataAccessor<Boolean> POWER = SynchedEntityData.defineId(Ancient_Remnant_Entity.class, EntityDataSerializers.BOOLEAN);

    public Ancient_Remnant_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** States: 6 sandstorm, 8 stomp, 13 double stomp, 10 charge wind-up then 11 charge, 15 tail quake, 16 tail swing, 17 monolith line. */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 10, 11, 70, 20F));
        goalSelector.addGoal(1, new RemnantChargeGoal(this));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 16, 0, 40, 6F));
        goalSelector.addGoal(1, new RemnantMonolithAttackGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(POWER, false);
    }

    public boolean getIsPower() { return entityData.get(POWER); }

    public void setIsPower(boolean power) { entityData.set(POWER, power); }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    @Override
    public void aiStep() {
        super.aiStep();
        int state = getAttackState();
        int t = attackTicks;
        if (state == 6 && t == 55) {
            for (int i = 0; i < 3; i++) {
                float angle = i * Mth.TWO_PI / 3;
                level().addFreshEntity(new Sandstorm_Entity(level(), getX() + Mth.cos(angle) * 6, getY(), getZ() + Mth.sin(angle) * 6, 300, angle, this));
            }
        } else if (state == 8 && t == 30 || state == 13 && (t == 30 || t == 60)) {
            for (EarthQuake_Entity quake : quakeRing(16, 0.4)) level().addFreshEntity(quake);
        } else if (state == 15 && (t == 26 || t == 55 || t == 85)) {
            for (EarthQuake_Entity quake : quakeRing(8, 0.5)) level().addFreshEntity(quake);
        } else if (state == 11) {
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.0))) {
                if (target != this && !isAlliedTo(target)) target.hurt(level().damageSources().mobAttack(this), attackDamage() * 1.2F);
            }
        } else if (state == 16 && t == 20) {
            for (LivingEntity target : getEntityLivingBaseNearby(6, 3, 6, 6)) {
                if (!isAlliedTo(target)) target.hurt(level().damageSources().mobAttack(this), attackDamage());
            }
        }
    }

    /** Earthquake waves sent outward in a ring, for aiStep to add. */
    private java.util.List<EarthQuake_Entity> quakeRing(int count, double speed) {
        java.util.List<EarthQuake_Entity> ring = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            float angle = i * Mth.TWO_PI / count;
            EarthQuake_Entity quake = new EarthQuake_Entity(level(), this);
            quake.setDamage(attackDamage() * 0.5F);
            quake.setYRot(angle * Mth.RAD_TO_DEG);
            quake.setDeltaMovement(Mth.cos(angle) * speed, 0, Mth.sin(angle) * speed);
            ring.add(quake);
        }
        return ring;
    }

    /** The charge (state 11, 60 ticks): each tick the remnant runs along its body's facing. */
    public static class RemnantChargeGoal extends InternalAttackGoal {
        public RemnantChargeGoal(Ancient_Remnant_Entity entity) {
            super(entity, 10, 11, 0, 60, 20F);
        }

        @Override
        public void tick() {
            float yaw = entity.yBodyRot * Mth.DEG_TO_RAD;
            entity.setDeltaMovement(-Mth.sin(yaw) * 0.6, entity.getDeltaMovement().y, Mth.cos(yaw) * 0.6);
        }
    }

    /** Raises lines of desert steles toward the target at ticks 20, 35 and 50 (state 17). */
    public static class RemnantMonolithAttackGoal extends InternalAttackGoal {
        private final Ancient_Remnant_Entity entity;

        public RemnantMonolithAttackGoal(Ancient_Remnant_Entity entity) {
            super(entity, 0, 17, 0, 70, 24F);
            this.entity = entity;
        }

        @Override
        public void tick() {
            int t = entity.attackTicks;
            if (t != 20 && t != 35 && t != 50) return;
            LivingEntity target = entity.getTarget();
            float yaw = target == null ? (entity.yBodyRot + 90F) * Mth.DEG_TO_RAD
                    : (float) Math.atan2(target.getZ() - entity.getZ(), target.getX() - entity.getX());
            spawnSpikeLine(entity.getX() + Mth.cos(yaw) * 2, entity.getZ() + Mth.sin(yaw) * 2, entity.getY(), yaw, t / 5);
        }

        /** Five steles in a line from (x, z) along the yaw (radians), each rising two ticks after the one before. */
        private void spawnSpikeLine(double x, double z, double y, float yaw, int delay) {
            Level level = entity.level();
            for (int i = 0; i < 5; i++) {
                double d = i * 2.0;
                level.addFreshEntity(new Ancient_Desert_Stele_Entity(level, x + Mth.cos(yaw) * d, y, z + Mth.sin(yaw) * d, yaw,
                        delay + i * 2, entity.attackDamage(), entity));
            }
        }
    }
}
