// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Harbinger boss, its animations, charge and missile goals.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class The_Harbinger_Entity extends LLibrary_Boss_Monster {
    public static final Animation CHARGE_ANIMATION = Animation.create(45);
    public static final Animation LAUNCH_ANIAMATION = Animation.create(20);
    public static final Animation MISSILE_FIRE_ANIAMATION = Animation.create(107);
    public static final Animation MISSILE_FIRE_FAST_ANIAMATION = Animation.create(80);
    private static final EntityDataAccessor<Boolean> IS_CHARGE = SynchedEntityData.defineId(The_Harbinger_Entity.class, EntityDataSerializers.BOOLEAN);
    /** Client-side model blends: deactivation and laser mode. */
    public float deactivateProgress;
    public float prevdeactivateProgress;
    public float Laser_Mode_Progress;
    public float prev_Laser_Mode_Progress;

    public The_Harbinger_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new ChargeGoal(this));
        goalSelector.addGoal(1, new LaunchGoal(this));
        goalSelector.addGoal(1, new MissileLaunchGoal(this));
        goalSelector.addGoal(1, new MissileLaunchGoal2(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(IS_CHARGE, false);
    }

    @Override
    public Animation[] getAnimations() {
        return new Animation[] { NO_ANIMATION, CHARGE_ANIMATION, LAUNCH_ANIAMATION, MISSILE_FIRE_ANIAMATION, MISSILE_FIRE_FAST_ANIAMATION };
    }

    public boolean getIsCharge() { return entityData.get(IS_CHARGE); }

    public void setIsCharge(boolean charge) { entityData.set(IS_CHARGE, charge); }

    /** Breaks the solid blocks the body runs into. */
    public void blockbreak() {
        AABB box = getBoundingBox().inflate(0.2);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY + 0.5, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!level().getBlockState(pos).isAir()) level().destroyBlock(pos, false);
        }
    }

    /** Hurts what the charging body runs into. */
    private void chargeHit() {
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.0))) {
            if (target == this || isAlliedTo(target)) continue;
            target.hurt(level().damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    private Vec3 aim(Vec3 from) {
        LivingEntity target = getTarget();
        return target == null ? getLookAngle() : target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(from).normalize();
    }

    /** Runs at the target, hurting what it touches while charging; asks for another charge when the target is still far, three charges at most in a row. */
    public static class ChargeGoal extends AnimationGoal<The_Harbinger_Entity> {
        private int charges;

        public ChargeGoal(The_Harbinger_Entity entity) { super(entity, CHARGE_ANIMATION); }

        @Override
        public void start() {
            super.start();
            entity.setIsCharge(false);
        }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == 24) {
                Vec3 dir = entity.aim(entity.position());
                entity.setDeltaMovement(dir.multiply(1, 0, 1).normalize().scale(1.2));
                entity.setIsCharge(true);
            }
            if (entity.getIsCharge()) entity.chargeHit();
        }

        @Override
        public void stop() {
            entity.setIsCharge(false);
            LivingEntity target = entity.getTarget();
            if (target != null && target.isAlive() && entity.distanceTo(target) > 8 && ++charges < 3)
                AnimationHandler.INSTANCE.sendAnimationMessage(entity, CHARGE_ANIMATION);
            else charges = 0;
        }
    }

    /** Lobs one wither howitzer at the target. */
    public static class LaunchGoal extends AnimationGoal<The_Harbinger_Entity> {
        public LaunchGoal(The_Harbinger_Entity entity) { super(entity, LAUNCH_ANIAMATION); }

        @Override
        public void tick() {
            if (entity.getAnimationTick() != 12) return;
            Wither_Howitzer_Entity howitzer = new Wither_Howitzer_Entity(ModEntities.WITHER_HOWITZER.get(), entity.level(), entity);
            Vec3 from = entity.position().add(0, entity.getBbHeight() + 0.5, 0);
            howitzer.setPos(from.x, from.y, from.z);
            LivingEntity target = entity.getTarget();
            if (target == null) howitzer.setDeltaMovement(entity.aim(from).add(0, 0.4, 0).scale(1.2));
            else {
                // An arc that comes down on the target after t ticks under the shell's gravity (0.03 a tick).
                Vec3 to = target.position().subtract(from);
                int t = Math.max(8, (int) Math.ceil(to.horizontalDistance() / 0.9));
                howitzer.setDeltaMovement(to.x / t, to.y / t + 0.015 * t, to.z / t);
            }
            Level level = entity.level();
            level.addFreshEntity(howitzer);
        }
    }

    /** Fires homing missiles every 10 ticks from tick 30 to 100. */
    public static class MissileLaunchGoal extends AnimationGoal<The_Harbinger_Entity> {
        public MissileLaunchGoal(The_Harbinger_Entity entity) { super(entity, MISSILE_FIRE_ANIAMATION); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t < 30 || t > 100 || t % 10 != 0) return;
            Vec3 from = entity.position().add(0, entity.getBbHeight() + 0.5, 0);
            Wither_Homing_Missile_Entity missile = new Wither_Homing_Missile_Entity(entity, entity.aim(from), entity.level(), 8.0F, entity.getTarget());
            missile.setPos(from.x, from.y, from.z);
            Level level = entity.level();
            level.addFreshEntity(missile);
        }
    }

    /** The powered salvo: homing missiles every 6 ticks from tick 24 to 72. */
    public static class MissileLaunchGoal2 extends AnimationGoal<The_Harbinger_Entity> {
        public MissileLaunchGoal2(The_Harbinger_Entity entity) { super(entity, MISSILE_FIRE_FAST_ANIAMATION); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t < 24 || t > 72 || t % 6 != 0) return;
            Vec3 from = entity.position().add(0, entity.getBbHeight() + 0.5, 0);
            Wither_Homing_Missile_Entity missile = new Wither_Homing_Missile_Entity(entity, entity.aim(from), entity.level(), 8.0F, entity.getTarget());
            missile.setPos(from.x, from.y, from.z);
            Level level = entity.level();
            level.addFreshEntity(missile);
        }
    }
}
