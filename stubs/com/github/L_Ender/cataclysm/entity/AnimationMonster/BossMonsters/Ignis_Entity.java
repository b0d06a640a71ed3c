// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ignis boss, its animations, attacks and attack goals.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Ignis_Entity extends LLibrary_Boss_Monster {
    public static final Animation COMBO1 = Animation.create(85);
    public static final Animation COMBO2 = Animation.create(125);
    public static final Animation SMASH_IN_AIR = Animation.create(200);
    public static final Animation SMASH = Animation.create(30);
    public static final Animation REINFORCED_SMASH_IN_AIR = Animation.create(280);
    public static final Animation REINFORCED_SMASH_IN_AIR_SOUL = Animation.create(280);
    public static final Animation REINFORCED_SMASH = Animation.create(60);
    public static final Animation REINFORCED_SMASH_SOUL = Animation.create(60);
    public static final Animation EARTH_SHUDDERS_ATTACK = Animation.create(130);
    public static final Animation ULTIMATE_ATTACK = Animation.create(120);
    public static final Animation MAGIC_ATTACK = Animation.create(40);
    private static final EntityDataAccessor<Integer> BOSS_PHASE = SynchedEntityData.defineId(Ignis_Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> SHIELD_BREAK = SynchedEntityData.defineId(Ignis_Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> BLOCKING = SynchedEntityData.defineId(Ignis_Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> SWORD = SynchedEntityData.defineId(Ignis_Entity.class, EntityDataSerializers.BOOLEAN);
    private Vec3 prevBladePos = Vec3.ZERO;
    private Vec3 targetPosition;
    /** Where the model's sockets (index 0: the blade tip) were last drawn. */
    public Vec3[] socketPosArray = new Vec3[] { Vec3.ZERO };
    public float blockingProgress;
    public float prevblockingProgress;
    public float swordProgress;
    public float prevswordProgress;

    public Ignis_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new Combo1(this));
        goalSelector.addGoal(1, new Combo2(this));
        goalSelector.addGoal(1, new Air_Smash(this));
        goalSelector.addGoal(1, new Reinforced_Air_Smash(this));
        goalSelector.addGoal(1, new Earth_Shudders(this));
        goalSelector.addGoal(1, new AnimationGoal<>(this, ULTIMATE_ATTACK));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BOSS_PHASE, 0);
        builder.define(SHIELD_BREAK, false);
        builder.define(BLOCKING, false);
        builder.define(SWORD, false);
    }

    @Override
    public Animation[] getAnimations() {
        return new Animation[] { NO_ANIMATION, COMBO1, COMBO2, SMASH_IN_AIR, SMASH, REINFORCED_SMASH_IN_AIR, REINFORCED_SMASH_IN_AIR_SOUL,
                REINFORCED_SMASH, REINFORCED_SMASH_SOUL, EARTH_SHUDDERS_ATTACK, ULTIMATE_ATTACK, MAGIC_ATTACK };
    }

    public int getBossPhase() { return entityData.get(BOSS_PHASE); }

    public void setBossPhase(int phase) { entityData.set(BOSS_PHASE, phase); }

    public boolean getIsShieldBreak() { return entityData.get(SHIELD_BREAK); }

    public void setIsShieldBreak(boolean broken) { entityData.set(SHIELD_BREAK, broken); }

    public boolean getIsBlocking() { return entityData.get(BLOCKING); }

    public void setIsBlocking(boolean blocking) { entityData.set(BLOCKING, blocking); }

    public boolean getIsSword() { return entityData.get(SWORD); }

    public void setIsSword(boolean sword) { entityData.set(SWORD, sword); }

    public void setSocketPosArray(int index, Vec3 pos) {
        if (index >= 0 && index < socketPosArray.length) socketPosArray[index] = pos;
    }

    public Vec3 getTargetPosition() { return targetPosition; }

    public void setTargetPosition(Vec3 position) { targetPosition = position; }

    private float attackDamage() { return (float) getAttributeValue(Attributes.ATTACK_DAMAGE); }

    private boolean inArc(Entity target, float arc) {
        float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
        return Math.abs(Mth.wrapDegrees(angle - yBodyRot)) <= arc / 2F;
    }

    /** Runs the strike of the current animation on this tick; the landing smash hits from here. */
    @Override
    public void aiStep() {
        super.aiStep();
        Animation animation = getAnimation();
        int tick = getAnimationTick();
        if (animation == SMASH && (tick == 5 || tick == 8 || tick == 11 || tick == 14)) {
            for (LivingEntity target : getEntityLivingBaseNearby(4, 3, 4, 4)) {
                if (isAlliedTo(target)) continue;
                target.hurt(level().damageSources().mobAttack(this), attackDamage() * 1.5F + target.getMaxHealth() * 0.15F);
            }
        } else if ((animation == REINFORCED_SMASH || animation == REINFORCED_SMASH_SOUL) && (tick == 5 || tick == 46)) {
            AreaAttack(5.5F, 4F, 360F, 1.8F, 0.12F, 100);
        } else if ((animation == REINFORCED_SMASH_IN_AIR || animation == REINFORCED_SMASH_IN_AIR_SOUL) && (tick == 23 || tick == 53)) {
            BodyCheckAttack(3.5F, 3F, 360F, 1.0F, 0.05F, 40);
        } else if (animation == COMBO1 && (tick == 19 || tick == 38 || tick == 61 || tick == 76)) {
            AreaAttack(4.5F, 4F, 140F, 1.0F, 0.05F, 60);
        } else if (animation == COMBO2) {
            if (tick == 32 || tick == 59 || tick == 74) AreaAttack(4.5F, 4F, 140F, 1.1F, 0.06F, 60);
            if (tick >= 108 && tick <= 116 && tick % 2 == 0) Poke();
        } else if (animation == EARTH_SHUDDERS_ATTACK && (tick == 32 || tick == 73 || tick == 117)) {
            ShieldSmashDamage(6F, 3F, 360F, 1.2F, 0.08F, 100);
        } else if (animation == ULTIMATE_ATTACK && tick == 74) {
            UltimateAttack(8F, 4F, 2.0F, 0.15F);
        } else if (animation == MAGIC_ATTACK && tick == 5) {
            for (int i = -2; i <= 2; i++) bladeFireball(1.5F + Math.abs(i) * 0.3F, i * 1.2F, 0F, 25 + i);
        }
    }

    /**
     * The shieldBreakTicks argument is ignored in this stub. In Cataclysm it sets how many ticks
     * the shield of a blocking player hit by the sweep stays disabled.
     */
    public void AreaAttack(float range, float height, float arc, float damage, float hpDamage, int shieldBreakTicks) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target) || !inArc(target, arc)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage);
        }
    }

    /**
     * shieldBreakTicks is ignored here too. Unlike Cataclysm, this stub never disables a blocking
     * player's shield, and it only pushes back targets that took the damage.
     */
    public void BodyCheckAttack(float range, float height, float arc, float damage, float hpDamage, int shieldBreakTicks) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target) || !inArc(target, arc)) continue;
            if (target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage))
                target.setDeltaMovement(target.getDeltaMovement().add(target.position().subtract(position()).normalize().scale(0.6)));
        }
    }

    /**
     * This stub ignores shieldBreakTicks, so a player who blocks the shield smash keeps their
     * shield. Cataclysm uses the value to disable the shield for that many ticks.
     */
    public void ShieldSmashDamage(float range, float height, float arc, float damage, float hpDamage, int shieldBreakTicks) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target) || !inArc(target, arc)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage);
        }
    }

    public void UltimateAttack(float range, float height, float damage, float hpDamage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, height, range, range)) {
            if (isAlliedTo(target)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage);
        }
    }

    public void Phase_Transition(float damage, float hpDamage) {
        for (LivingEntity target : getEntityLivingBaseNearby(6, 4, 6, 6)) {
            if (isAlliedTo(target)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() * damage + target.getMaxHealth() * hpDamage);
        }
    }

    /** The sword thrust: hurts what stands just in front of the blade. */
    public void Poke() {
        Vec3 tip = position().add(getLookAngle().multiply(1, 0, 1).normalize().scale(3.0));
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new net.minecraft.world.phys.AABB(tip, tip).inflate(1.5, 2, 1.5))) {
            if (target == this || isAlliedTo(target)) continue;
            target.hurt(level().damageSources().mobAttack(this), attackDamage() + target.getMaxHealth() * 0.1F);
        }
    }

    /** A rider held by Ignis burns for a share of its health. */
    public void positionRider(Entity passenger) {
        passenger.setPos(getX(), getY() + getBbHeight(), getZ());
        if (passenger instanceof LivingEntity rider && tickCount % 10 == 0 && !isAlliedTo(rider))
            rider.hurt(level().damageSources().mobAttack(this), rider.getMaxHealth() * 0.02F);
    }

    /** Fires a fireball from the given offset (up, right, forward) toward the target. */
    public void bladeFireball(float y, float x, float z, int speed) {
        float yaw = yBodyRot * Mth.DEG_TO_RAD;
        double px = getX() - Mth.sin(yaw) * z + Mth.cos(yaw) * x;
        double pz = getZ() + Mth.cos(yaw) * z + Mth.sin(yaw) * x;
        double py = getY() + y;
        Vec3 aim = getTarget() != null ? getTarget().position().add(0, getTarget().getBbHeight() * 0.5, 0).subtract(px, py, pz)
                : getLookAngle();
        Vec3 velocity = aim.normalize().scale(speed / 20.0);
        Entity fireball = getBossPhase() > 1 ? new Ignis_Abyss_Fireball_Entity(level(), this, velocity.x, velocity.y, velocity.z)
                : new Ignis_Fireball_Entity(level(), this, velocity.x, velocity.y, velocity.z);
        fireball.setPos(px, py, pz);
        level().addFreshEntity(fireball);
    }

    /** Places a flame strike on the ground between minY and maxY. */
    public void spawnFlameStrike(double x, double z, double minY, double maxY, float rotation, int duration, int wait, int delay, float radius, boolean soul) {
        double y = Math.max(minY, Math.min(maxY, getY()));
        level().addFreshEntity(new Flame_Strike_Entity(level(), x, y, z, rotation, duration, wait, delay, radius, attackDamage() * 0.5F, soul, this));
    }

    public void SwingParticles() {
        Vec3 blade = position().add(getLookAngle().scale(2)).add(0, 2, 0);
        level().addParticle(ParticleTypes.FLAME, blade.x, blade.y, blade.z, 0, 0, 0);
    }

    public void PatternParticle(float radius, float yOffset, float speed, boolean soul) {
        for (int i = 0; i < 16; i++) {
            float angle = i * Mth.TWO_PI / 16;
            level().addParticle(soul ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME, getX() + Mth.cos(angle) * radius,
                    getY() + yOffset, getZ() + Mth.sin(angle) * radius, Mth.cos(angle) * speed * 0.1, 0, Mth.sin(angle) * speed * 0.1);
        }
    }

    public void Sphereparticle(float height, float size, float count) {
        for (int i = 0; i < count; i++) {
            Vec3 d = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian()).normalize().scale(size);
            level().addParticle(ParticleTypes.FLAME, getX() + d.x, getY() + height + d.y, getZ() + d.z, 0, 0, 0);
        }
    }

    public void StrikeParticle(float distance, int count, float yOffset) {
        Vec3 point = position().add(getLookAngle().multiply(1, 0, 1).normalize().scale(distance));
        for (int i = 0; i < count; i++)
            level().addParticle(ParticleTypes.FLAME, point.x, point.y + yOffset, point.z, 0, 0.1, 0);
    }

    public static class Combo1 extends AnimationGoal<Ignis_Entity> {
        public Combo1(Ignis_Entity entity) { super(entity, COMBO1); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == 17 || t == 36 || t == 59 || t == 74) entity.setDeltaMovement(entity.getLookAngle().multiply(1, 0, 1).normalize().scale(0.5));
            if (t >= 80) AnimationHandler.INSTANCE.sendAnimationMessage(entity, COMBO2);
        }
    }

    public static class Combo2 extends AnimationGoal<Ignis_Entity> {
        public Combo2(Ignis_Entity entity) { super(entity, COMBO2); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == 30 || t == 57 || t == 72 || t == 106) {
                Vec3 toward = entity.getTargetPosition() != null ? entity.getTargetPosition().subtract(entity.position()) : entity.getLookAngle();
                entity.setDeltaMovement(toward.multiply(1, 0, 1).normalize().scale(0.6));
            }
        }
    }

    /** Leaps at the launch tick and, once back on the ground, turns into the given landing animation. */
    private static class LeapGoal extends AnimationGoal<Ignis_Entity> {
        private final int launch;

        LeapGoal(Ignis_Entity entity, Animation air, int launch) {
            super(entity, air);
            this.launch = launch;
        }

        protected Animation landing() { return SMASH; }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == launch) entity.setDeltaMovement(entity.getLookAngle().multiply(1, 0, 1).normalize().scale(0.6).add(0, 1.0, 0));
            if (t > launch + 5 && entity.onGround()) AnimationHandler.INSTANCE.sendAnimationMessage(entity, landing());
        }
    }

    public static class Air_Smash extends LeapGoal {
        public Air_Smash(Ignis_Entity entity) { super(entity, SMASH_IN_AIR, 19); }
    }

    public static class Reinforced_Air_Smash extends LeapGoal {
        public Reinforced_Air_Smash(Ignis_Entity entity) { super(entity, REINFORCED_SMASH_IN_AIR, 84); }

        @Override
        public boolean canUse() { return entity.getAnimation() == REINFORCED_SMASH_IN_AIR || entity.getAnimation() == REINFORCED_SMASH_IN_AIR_SOUL; }

        @Override
        public void start() { }

        @Override
        protected Animation landing() { return entity.getBossPhase() > 0 ? REINFORCED_SMASH_SOUL : REINFORCED_SMASH; }
    }

    public static class Earth_Shudders extends AnimationGoal<Ignis_Entity> {
        public Earth_Shudders(Ignis_Entity entity) { super(entity, EARTH_SHUDDERS_ATTACK); }
    }
}
