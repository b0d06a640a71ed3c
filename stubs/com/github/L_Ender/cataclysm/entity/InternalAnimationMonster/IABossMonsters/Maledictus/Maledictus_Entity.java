// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Maledictus boss, its attack states, halberd formations and flying bow.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalStateGoal;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.IABoss_monster;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.util.CMDamageTypes;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Maledictus_Entity extends IABoss_monster {
    private static final EntityDataAccessor<Integer> RAGE = SynchedEntityData.defineId(Maledictus_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> WEAPON = SynchedEntityData.defineId(Maledictus_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(Maledictus_Entity.class, EntityDataSerializers.BOOLEAN);
    private boolean combo;

    public Maledictus_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** States and what follows each: see the goal list; 4 and 24 end by landing, 19 chains into 21 on a combo and 20 otherwise. */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new Maledictus_Flying_Bow(this));
        goalSelector.addGoal(1, new InternalStateGoal(this, 3, 4, 5, 100));
        goalSelector.addGoal(1, new InternalStateGoal(this, 4, 5, 0, 20));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 7, 0, 66, 16F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 9, 0, 20, 6F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 10, 11, 20, 12F));
        goalSelector.addGoal(1, new InternalStateGoal(this, 10, 11, 0, 40));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 12, 0, 40, 12F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 15, 0, 35, 12F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 16, 0, 35, 12F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 17, 0, 30, 12F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 18, 0, 45, 5F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 19, 20, 30, 4F) {
            @Override
            public void stop() { setAttackState(combo ? 21 : 20); }
        });
        goalSelector.addGoal(1, new InternalStateGoal(this, 19, 20, 0, 15));
        goalSelector.addGoal(1, new InternalStateGoal(this, 19, 21, 0, 30));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 22, 23, 40, 4F));
        goalSelector.addGoal(1, new InternalStateGoal(this, 22, 23, 0, 40));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 24, 25, 60, 16F) {
            /** Leaps up and toward the target; aiStep lets it fly for 10 ticks, then it falls onto the target. */
            @Override
            public void start() {
                super.start();
                LivingEntity target = getTarget();
                Vec3 to = target == null ? Vec3.ZERO : target.position().subtract(position()).multiply(0.1, 0, 0.1);
                setDeltaMovement(to.x, 0.8, to.z);
            }
        });
        goalSelector.addGoal(1, new InternalStateGoal(this, 24, 25, 0, 45));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 26, 0, 73, 6F));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(RAGE, 0);
        builder.define(WEAPON, 0);
        builder.define(FLYING, false);
    }

    public int getRageMeter() { return entityData.get(RAGE); }

    public void setRageMeter(int rage) { entityData.set(RAGE, Math.max(0, Math.min(5, rage))); }

    public int getWeapon() { return entityData.get(WEAPON); }

    public void setWeapon(int weapon) { entityData.set(WEAPON, weapon); }

    public boolean isFlying() { return entityData.get(FLYING); }

    public void setFlying(boolean flying) { entityData.set(FLYING, flying); }

    public boolean isHalfHealth() { return getHealth() <= getMaxHealth() / 2F; }

    public boolean isQuarterHealth() { return getHealth() <= getMaxHealth() / 4F; }

    @Override
    public void setAttackState(int state) {
        if (state == 19) combo = false;
        super.setAttackState(state);
    }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    private boolean inArc(LivingEntity target, float arc) {
        float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
        return Math.abs(Mth.wrapDegrees(angle - yBodyRot)) <= arc / 2F;
    }

    /** Runs the strikes of the current attack state at its swing ticks; the landing smash and the soul cleave hit from here. */
    @Override
    public void aiStep() {
        super.aiStep();
        int state = getAttackState();
        int t = attackTicks;
        // The bow is shot flying; the aerial smash flies while it rises, then falls to land (state 4 is the bow's landing).
        setFlying(state == 3 || state == 24 && t <= 10);
        if (isFlying()) flyingdestroy();
        if ((state == 4 || state == 24) && t > 10 && onGround()) setAttackState(state == 4 ? 5 : 25);
        else if (state == 9 && t == 4) AreaAttack(6F, 3F, 360F, 1.2F, 0.05F);
        else if (state == 18 && (t == 20 || t == 34)) AreaAttack(4.5F, 3F, 360F, 1.0F, 0.03F);
        else if ((state == 19 || state == 21) && (t == 12 || t == 24)) {
            ComboAreaAttack(4F, 3F, 120F, 1.0F, 0.03F);
            if (state == 19 && t == 24) combo = getTarget() != null && distanceTo(getTarget()) < 6;
        } else if ((state == 22 || state == 23) && (t == 23 || t == 33)) uppercut();
        else if ((state == 11 || state == 12) && t >= 24 && t <= 33 || (state == 15 || state == 16) && t >= 16 && t <= 25 || state == 17 && t >= 16 && t <= 24) {
            float yaw = yBodyRot * Mth.DEG_TO_RAD;
            setDeltaMovement(-Mth.sin(yaw) * 1.2, getDeltaMovement().y, Mth.cos(yaw) * 1.2);
            Rushattack();
        }
        else if (state == 25 && t == 4) {
            for (LivingEntity target : getEntityLivingBaseNearby(5, 3, 5, 5)) {
                if (isAlliedTo(target)) continue;
                if (target.hurt(CMDamageTypes.causeMaledictioDamage(this), attackDamage() * 1.5F)) setRageMeter(getRageMeter() + 1);
            }
            ShieldSmashDamage(5F, 1.0F);
        } else if (state == 25 && t == 37) AreaAttack(4F, 3F, 180F, 1.0F, 0.03F);
        else if (state == 26 && t == 40) {
            for (LivingEntity target : getEntityLivingBaseNearby(7, 4, 7, 7)) {
                if (isAlliedTo(target) || !inArc(target, 200F)) continue;
                target.hurt(CMDamageTypes.causeMaledictioSoulDamage(this), attackDamage() * 2.0F);
            }
        } else if (state == 7 && t == 30) StrikeHalberd(12, 0F, 5F, 4D, 1);
    }

    /** Hurts the living entities in the arc with a physical and a cursed part, and feeds the rage meter. */
    public void AreaAttack(float range, float height, float arc, float damage, float hpDamage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target) || !inArc(target, arc)) continue;
            boolean hit = target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage);
            if (target.hurt(CMDamageTypes.causeMaledictioDamage(this), target.getMaxHealth() * hpDamage) || hit) setRageMeter(getRageMeter() + 1);
        }
    }

    public void ComboAreaAttack(float range, float height, float arc, float damage, float hpDamage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target) || !inArc(target, arc)) continue;
            boolean hit = target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage);
            if (target.hurt(CMDamageTypes.causeMaledictioDamage(this), target.getMaxHealth() * hpDamage) || hit) setRageMeter(getRageMeter() + 1);
        }
    }

    /** Hurts what the dashing body runs into. */
    public void Rushattack() {
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.0))) {
            if (target == this || isAlliedTo(target)) continue;
            boolean hit = target.hurt(level().damageSources().mobAttack(this), attackDamage());
            if (target.hurt(CMDamageTypes.causeMaledictioDamage(this), attackDamage() * 0.5F) || hit) setRageMeter(getRageMeter() + 1);
        }
    }

    /** Hurts what stands in front and throws it upward. */
    public void uppercut() {
        for (LivingEntity target : getEntityLivingBaseNearby(4, 3, 4, 4)) {
            if (isAlliedTo(target) || !inArc(target, 100F)) continue;
            if (target.hurt(level().damageSources().mobAttack(this), attackDamage() * 1.2F))
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.8, 0));
        }
    }

    /** The landing smash: hurts around the body and raises a ring of phantom halberds. */
    public void ShieldSmashDamage(float range, float damage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, 3, range, range)) {
            if (isAlliedTo(target)) continue;
            target.hurt(CMDamageTypes.causeMaledictioDamage(this), attackDamage() * damage);
        }
        for (int i = 0; i < 8; i++) {
            float angle = i * Mth.TWO_PI / 8;
            level().addFreshEntity(new Phantom_Halberd_Entity(level(), getX() + Mth.cos(angle) * range, getY(), getZ() + Mth.sin(angle) * range,
                    angle, 5, this, attackDamage()));
        }
    }

    /** Breaks the blocks the flying body passes through. */
    private void flyingdestroy() {
        AABB box = getBoundingBox().inflate(0.5);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!level().getBlockState(pos).isAir()) level().destroyBlock(pos, false);
        }
    }

    /** Arms of halberds turning out from the body: each arm places one halberd per step, later steps further out and later. */
    private void StrikeWindmillHalberd(int rotations, int delay, double radius, double height, double speed, int ticks) {
        for (int arm = 0; arm < rotations; arm++) {
            for (int step = 1; step <= 8; step++) {
                double angle = arm * Math.PI * 2 / rotations + step * speed;
                double distance = radius + step * height;
                spawnHalberd(getX() + Math.cos(angle) * distance, getZ() + Math.sin(angle) * distance, getY() - 2, getY() + 2,
                        (float) angle, delay + step * ticks);
            }
        }
    }

    /** A ring of count halberds at the given distance, turned by spread degrees, rising after delta + delay ticks. */
    private void StrikeHalberd(int count, float spread, float delta, double speed, int delay) {
        for (int i = 0; i < count; i++) {
            double angle = i * Math.PI * 2 / count + Math.toRadians(spread);
            spawnHalberd(getX() + Math.cos(angle) * speed, getZ() + Math.sin(angle) * speed, getY() - 2, getY() + 2, (float) angle, (int) delta + delay);
        }
    }

    private void spawnHalberd(double x, double z, double minY, double maxY, float rotation, int delay) {
        double y = Math.max(minY, Math.min(maxY, getY()));
        level().addFreshEntity(new Phantom_Halberd_Entity(level(), x, y, z, rotation, delay, this, attackDamage()));
    }

    /** Fires phantom arrows at the target at ticks 20, 30 and 40 of the flying shot (state 3). */
    public static class Maledictus_Flying_Bow extends InternalAttackGoal {
        private final Maledictus_Entity entity;

        public Maledictus_Flying_Bow(Maledictus_Entity entity) {
            super(entity, 0, 3, 4, 60, 20F);
            this.entity = entity;
        }

        @Override
        public void tick() {
            int t = entity.attackTicks;
            LivingEntity target = entity.getTarget();
            if (target == null || t != 20 && t != 30 && t != 40) return;
            Phantom_Arrow_Entity arrow = new Phantom_Arrow_Entity(entity.level(), entity, target);
            Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(entity.getEyePosition()).normalize();
            arrow.setPos(entity.getX(), entity.getEyeY() - 0.1, entity.getZ());
            arrow.setDeltaMovement(to.scale(2.0));
            Level level = entity.level();
            level.addFreshEntity(arrow);
        }
    }
}
