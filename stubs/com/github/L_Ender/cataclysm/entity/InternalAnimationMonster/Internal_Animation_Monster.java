// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a monster driven by an attack state and its tick count.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Internal_Animation_Monster extends Monster {
    public static final EntityDataAccessor<Integer> ATTACK_STATE = SynchedEntityData.defineId(Internal_Animation_Monster.class, EntityDataSerializers.INT);
    public int attackTicks;
    private final Map<String, AnimationState> animationStates = new HashMap<>();

    public Internal_Animation_Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ATTACK_STATE, 0);
    }

    public int getAttackState() { return entityData.get(ATTACK_STATE); }

    /** Stores the state and restarts its tick count. */
    public void setAttackState(int state) {
        attackTicks = 0;
        entityData.set(ATTACK_STATE, state);
    }

    /** The named animation state, made on first use. */
    public AnimationState getAnimationState(String name) {
        return animationStates.computeIfAbsent(name, key -> new AnimationState());
    }

    public void stopAllAnimationStates() {
        animationStates.values().forEach(AnimationState::stop);
    }

    @Override
    public void tick() {
        super.tick();
        if (getAttackState() != 0) attackTicks++;
    }

    /** Living entities other than this one within the given distances of the given point. */
    public List<LivingEntity> getEntityLivingBaseNearby(double x, double y, double z, double radius) {
        return level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(x, y, z),
                e -> e != this && distanceTo(e) <= radius + e.getBbWidth() / 2F);
    }
}
