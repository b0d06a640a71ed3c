// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ender Guardian boss, its animations, attacks and attack goals.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;
import java.util.Optional;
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
import net.minecraft.world.phys.Vec3;

public class Ender_Guardian_Entity extends LLibrary_Boss_Monster {
    public static final Animation GUARDIAN_RIGHT_STRONG_ATTACK = Animation.create(60);
    public static final Animation GUARDIAN_UPPERCUT_AND_BULLET = Animation.create(60);
    public static final Animation GUARDIAN_RAGE_UPPERCUT = Animation.create(110);
    public static final Animation GUARDIAN_HUG_ME = Animation.create(60);
    public static final Animation GUARDIAN_AIR_STRIKE1 = Animation.create(100);
    public static final Animation GUARDIAN_AIR_STRIKE2 = Animation.create(40);
    public static final Animation GUARDIAN_ROCKETPUNCH = Animation.create(50);
    public static final Animation GUARDIAN_STOMP = Animation.create(40);
    private static final EntityDataAccessor<Boolean> HELMETLESS = SynchedEntityData.defineId(Ender_Guardian_Entity.class, EntityDataSerializers.BOOLEAN);
    private Optional<BlockPos> teleportPos = Optional.empty();

    public Ender_Guardian_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new RageUppercut(this));
        goalSelector.addGoal(1, new UppercutAndBulletGoal(this));
        goalSelector.addGoal(1, new HugmeGoal(this));
        goalSelector.addGoal(1, new TeleportStrikeGoal(this));
        goalSelector.addGoal(1, new RocketPunchGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HELMETLESS, false);
    }

    @Override
    public Animation[] getAnimations() {
        return new Animation[] { NO_ANIMATION, GUARDIAN_RIGHT_STRONG_ATTACK, GUARDIAN_UPPERCUT_AND_BULLET, GUARDIAN_RAGE_UPPERCUT,
                GUARDIAN_HUG_ME, GUARDIAN_AIR_STRIKE1, GUARDIAN_AIR_STRIKE2, GUARDIAN_ROCKETPUNCH, GUARDIAN_STOMP };
    }

    public boolean getIsHelmetless() { return entityData.get(HELMETLESS); }

    public void setIsHelmetless(boolean helmetless) { entityData.set(HELMETLESS, helmetless); }

    public Optional<BlockPos> getTeleportPos() { return teleportPos; }

    public void setTeleportPos(Optional<BlockPos> pos) { teleportPos = pos; }

    /** Runs the attack that the current animation strikes with on this tick. */
    @Override
    public void aiStep() {
        super.aiStep();
        Animation animation = getAnimation();
        int tick = getAnimationTick();
        if (animation == GUARDIAN_RIGHT_STRONG_ATTACK) {
            if (tick > 10 && tick < 29) GravityPull();
            if (tick == 29) AreaAttack(5.0F, 4.0F, 100F, 1.2F, 0.08F);
        } else if (animation == GUARDIAN_UPPERCUT_AND_BULLET) {
            if (tick == 27) AreaAttack(5.0F, 5.0F, 80F, 1.0F, 0.06F);
            if (tick == 32) Bulletpattern();
        } else if (animation == GUARDIAN_RAGE_UPPERCUT) {
            if (tick == 27) AreaAttack(5.0F, 5.0F, 80F, 1.0F, 0.06F);
            if (tick == 84) MassDestruction(6.0F, 1.2F);
        } else if (animation == GUARDIAN_HUG_ME && tick == 38) {
            AreaAttack(4.0F, 4.0F, 120F, 1.0F, 0.05F);
        } else if (animation == GUARDIAN_ROCKETPUNCH && tick == 28) {
            AreaAttack(4.5F, 4.0F, 90F, 1.4F, 0.08F);
        } else if (animation == GUARDIAN_AIR_STRIKE2 && tick == 3) {
            MassDestruction(5.0F, 1.3F);
        } else if (animation == GUARDIAN_STOMP && tick == 20) {
            StompAttack();
        }
    }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    private boolean inArc(LivingEntity target, float arc) {
        float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
        return Math.abs(Mth.wrapDegrees(angle - yBodyRot)) <= arc / 2F;
    }

    /** Hurts and knocks back the living entities in front of the guardian within range. */
    public void AreaAttack(float range, float height, float arc, float damage, float hpDamage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (target == this || isAlliedTo(target) || !inArc(target, arc)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage);
            Vec3 push = target.position().subtract(position()).normalize().scale(0.8);
            target.setDeltaMovement(target.getDeltaMovement().add(push.x, 0.4, push.z));
        }
    }

    /** Pulls the living entities around the guardian toward it. */
    public void GravityPull() {
        for (LivingEntity target : getEntityLivingBaseNearby(12, 12, 12, 12)) {
            if (target == this || isAlliedTo(target)) continue;
            Vec3 pull = position().subtract(target.position()).normalize().scale(0.08);
            target.setDeltaMovement(target.getDeltaMovement().add(pull));
        }
    }

    /** Hurts every living entity around the guardian. */
    public void MassDestruction(float range, float damage) {
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(range))) {
            if (target == this || isAlliedTo(target)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage);
        }
    }

    /** Raises rings of void runes around the guardian. */
    public void StompAttack() {
        for (int ring = 1; ring <= 3; ring++) {
            int count = ring * 6;
            for (int i = 0; i < count; i++) {
                float angle = (float) (i * Math.PI * 2 / count);
                double distance = ring * 2.5;
                spawnFangs(getX() + Mth.cos(angle) * distance, getZ() + Mth.sin(angle) * distance, getY() - 2, getY() + 2, angle, ring * 3);
            }
        }
    }

    public void spawnFangs(double x, double z, double minY, double maxY, float rotation, int delay) {
        double y = Math.max(minY, Math.min(maxY, getY()));
        level().addFreshEntity(new Void_Rune_Entity(level(), x, y, z, rotation, delay, attackDamage(), this));
    }

    /** Fires a fan of guardian bullets along the body's facing. */
    public void Bulletpattern() {
        for (int i = -2; i <= 2; i++) {
            float yaw = (yBodyRot + 90F + i * 15F) * Mth.DEG_TO_RAD;
            Vec3 velocity = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw));
            Ender_Guardian_Bullet_Entity bullet = new Ender_Guardian_Bullet_Entity(level(), this, velocity);
            bullet.setPos(getX(), getY() + getBbHeight() * 0.5, getZ());
            level().addFreshEntity(bullet);
        }
    }

    public boolean teleport(double x, double y, double z) {
        teleportTo(x, y, z);
        return true;
    }

    /** The uppercut played at rage, striking twice. */
    public static class RageUppercut extends AnimationGoal<Ender_Guardian_Entity> {
        public RageUppercut(Ender_Guardian_Entity entity) { super(entity, GUARDIAN_RAGE_UPPERCUT); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == 24 || t == 81) entity.setDeltaMovement(entity.getLookAngle().multiply(1, 0, 1).scale(0.8).add(0, 0.4, 0));
        }
    }

    public static class UppercutAndBulletGoal extends AnimationGoal<Ender_Guardian_Entity> {
        public UppercutAndBulletGoal(Ender_Guardian_Entity entity) { super(entity, GUARDIAN_UPPERCUT_AND_BULLET); }

        @Override
        public void tick() {
            if (entity.getAnimationTick() == 24) entity.setDeltaMovement(entity.getLookAngle().multiply(1, 0, 1).scale(0.8).add(0, 0.4, 0));
        }
    }

    /** Picks a spot next to the target and teleports there before the strike. */
    public static class HugmeGoal extends AnimationGoal<Ender_Guardian_Entity> {
        public HugmeGoal(Ender_Guardian_Entity entity) { super(entity, GUARDIAN_HUG_ME); }

        @Override
        public void start() {
            super.start();
            entity.setTeleportPos(Optional.empty());
        }

        @Override
        public void tick() {
            LivingEntity target = entity.getTarget();
            int t = entity.getAnimationTick();
            if (t == 10 && target != null) {
                // Two blocks short of the target, on the side the guardian comes from.
                Vec3 back = entity.position().subtract(target.position()).multiply(1, 0, 1);
                back = back.lengthSqr() < 1.0E-4 ? Vec3.ZERO : back.normalize().scale(2);
                entity.setTeleportPos(Optional.of(BlockPos.containing(target.position().add(back))));
            }
            if (t == 20 && entity.getTeleportPos().isPresent()) {
                Vec3 point = Vec3.atBottomCenterOf(entity.getTeleportPos().get());
                entity.teleport(point.x, point.y, point.z);
            }
        }
    }

    /** Teleports above the target and falls; on landing it switches to the second strike. */
    public static class TeleportStrikeGoal extends AnimationGoal<Ender_Guardian_Entity> {
        public TeleportStrikeGoal(Ender_Guardian_Entity entity) { super(entity, GUARDIAN_AIR_STRIKE1); }

        @Override
        public void tick() {
            LivingEntity target = entity.getTarget();
            int t = entity.getAnimationTick();
            if (t == 20 && target != null) entity.teleportTo(target.getX(), target.getY() + (entity.getIsHelmetless() ? 8 : 4), target.getZ());
            if (t > 25 && entity.onGround()) AnimationHandler.INSTANCE.sendAnimationMessage(entity, GUARDIAN_AIR_STRIKE2);
        }
    }

    public static class RocketPunchGoal extends AnimationGoal<Ender_Guardian_Entity> {
        public RocketPunchGoal(Ender_Guardian_Entity entity) { super(entity, GUARDIAN_ROCKETPUNCH); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t < 20 || t > 28) return;
            // The dash stops once the target is within reach of the punch.
            LivingEntity target = entity.getTarget();
            if (target != null && entity.distanceTo(target) < 3) entity.setDeltaMovement(Vec3.ZERO);
            else entity.setDeltaMovement(entity.getLookAngle().multiply(1, 0, 1).normalize().scale(1.5));
        }
    }
}
