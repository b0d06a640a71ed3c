// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Scylla boss, its whip, spin, chain jump and storm goals.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Scylla_Entity extends IABoss_monster {
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.defineId(Scylla_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> EYE = SynchedEntityData.defineId(Scylla_Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(Scylla_Entity.class, EntityDataSerializers.BOOLEAN);

    public Scylla_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new WhipAndSpearGoal(this));
        goalSelector.addGoal(1, new Scylla_Flying(this));
        goalSelector.addGoal(1, new ThunderCloud(this));
        goalSelector.addGoal(1, new Scylla_Lightning_Explosion(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, 0);
        builder.define(EYE, false);
        builder.define(FLYING, false);
    }

    public int getPhase() { return entityData.get(PHASE); }

    public void setPhase(int phase) { entityData.set(PHASE, phase); }

    public boolean getEye() { return entityData.get(EYE); }

    public void setEye(boolean eye) { entityData.set(EYE, eye); }

    public boolean isFlying() { return entityData.get(FLYING); }

    public void setFlying(boolean flying) { entityData.set(FLYING, flying); }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    /** Whip strikes at 21 and 104 (state 25), spin hits at 29, 40 and 51 (state 7), the chain-jump landing hits at 1 (state 17). */
    @Override
    public void aiStep() {
        super.aiStep();
        int state = getAttackState();
        int t = attackTicks;
        if (state == 25 && (t == 21 || t == 104)) hit(6F, 120F, 1.2F);
        else if (state == 7 && (t == 29 || t == 40 || t == 51)) hit(6F, 360F, 0.5F);
        else if (state == 17 && t == 1) hit(5F, 360F, 1.5F);
    }

    private void hit(float range, float arc, float damage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, 3, range, range)) {
            float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
            if (isAlliedTo(target) || Math.abs(Mth.wrapDegrees(angle - yBodyRot)) > arc / 2F) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage);
        }
    }

    private void storm(double x, double y, double z) {
        level().addFreshEntity(new Lightning_Storm_Entity(level(), x, y, z, 0F, 10, attackDamage() * 0.6F, 3F, this, 1));
    }

    /** A lightning spear dropped straight down from (x, y, z). */
    private void spear(double x, double y, double z) {
        Lightning_Spear_Entity spear = new Lightning_Spear_Entity(this, new Vec3(0, -1, 0), level(), attackDamage() * 0.5F, 1.5);
        spear.setPos(x, y, z);
        level().addFreshEntity(spear);
    }

    /** State 25. */
    public static class WhipAndSpearGoal extends InternalAttackGoal {
        public WhipAndSpearGoal(Scylla_Entity entity) { super(entity, 0, 25, 0, 105, 8F); }
    }

    /** State 15: leaps toward the target at tick 9. */
    public static class Scylla_Flying extends InternalAttackGoal {
        public Scylla_Flying(Scylla_Entity entity) { super(entity, 0, 15, 17, 76, 24F); }

        @Override
        public void tick() {
            if (entity.attackTicks != 9) return;
            LivingEntity target = entity.getTarget();
            float yaw = entity.yBodyRot * Mth.DEG_TO_RAD;
            double dx = target == null ? -Mth.sin(yaw) * 8 : target.getX() - entity.getX();
            double dz = target == null ? Mth.cos(yaw) * 8 : target.getZ() - entity.getZ();
            entity.setDeltaMovement(dx * 0.08, 1.0, dz * 0.08);
        }
    }

    /** State 18: from tick 115 the cloud rains a lightning spear onto the target every 5 ticks, from 10 blocks above it. */
    public static class ThunderCloud extends InternalAttackGoal {
        private final Scylla_Entity scylla;

        public ThunderCloud(Scylla_Entity entity) {
            super(entity, 0, 18, 0, 145, 32F);
            scylla = entity;
        }

        @Override
        public void tick() {
            LivingEntity target = entity.getTarget();
            int t = entity.attackTicks;
            if (target != null && t >= 115 && (t - 115) % 5 == 0) scylla.spear(target.getX(), target.getY() + 10, target.getZ());
        }
    }

    /** State 19: at tick 30 a row of six lightning storms strikes ahead of the body, two blocks apart, starting at its feet. */
    public static class Scylla_Lightning_Explosion extends InternalAttackGoal {
        private final Scylla_Entity scylla;

        public Scylla_Lightning_Explosion(Scylla_Entity entity) {
            super(entity, 0, 19, 0, 55, 12F);
            scylla = entity;
        }

        @Override
        public void tick() {
            if (entity.attackTicks != 30) return;
            float yaw = entity.yBodyRot * Mth.DEG_TO_RAD;
            for (int i = 0; i < 6; i++) {
                scylla.storm(entity.getX() - Mth.sin(yaw) * 2 * i, entity.getY(), entity.getZ() + Mth.cos(yaw) * 2 * i);
            }
        }
    }
}
