// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ignited Revenant and its bone storm.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Ignited_Revenant_Entity extends LLibrary_Boss_Monster {
    public static final Animation BONE_STORM_ATTACK = Animation.create(50);
    private static final EntityDataAccessor<Boolean> ANGER = SynchedEntityData.defineId(Ignited_Revenant_Entity.class, EntityDataSerializers.BOOLEAN);
    public float angerProgress;
    public float prevangerProgress;

    public Ignited_Revenant_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new BoneStormGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ANGER, false);
    }

    @Override
    public Animation[] getAnimations() { return new Animation[] { NO_ANIMATION, BONE_STORM_ATTACK }; }

    public boolean getIsAnger() { return entityData.get(ANGER); }

    public void setIsAnger(boolean anger) { entityData.set(ANGER, anger); }

    /** A ring of eight bones. */
    private void launchbone1() {
        for (int i = 0; i < 8; i++) {
            float angle = i * Mth.TWO_PI / 8;
            Blazing_Bone_Entity bone = new Blazing_Bone_Entity(level(), 5.0F, this);
            bone.setPos(getX(), getY() + getBbHeight() * 0.6, getZ());
            bone.setDeltaMovement(Mth.cos(angle) * 0.8, 0.1, Mth.sin(angle) * 0.8);
            level().addFreshEntity(bone);
        }
    }

    /** A ring of eight bones, turned half a step from the first. */
    private void launchbone2() {
        for (int i = 0; i < 8; i++) {
            float angle = (i + 0.5F) * Mth.TWO_PI / 8;
            Blazing_Bone_Entity bone = new Blazing_Bone_Entity(level(), 5.0F, this);
            bone.setPos(getX(), getY() + getBbHeight() * 0.6, getZ());
            bone.setDeltaMovement(Mth.cos(angle) * 0.8, 0.2, Mth.sin(angle) * 0.8);
            level().addFreshEntity(bone);
        }
    }

    /** Three bones along the body's facing. */
    private void launchbone3() {
        for (int i = -1; i <= 1; i++) {
            float angle = (yBodyRot + 90F + i * 20F) * Mth.DEG_TO_RAD;
            Blazing_Bone_Entity bone = new Blazing_Bone_Entity(level(), 5.0F, this);
            bone.setPos(getX(), getY() + getBbHeight() * 0.6, getZ());
            bone.setDeltaMovement(Mth.cos(angle) * 1.0, 0.1, Mth.sin(angle) * 1.0);
            level().addFreshEntity(bone);
        }
    }

    /** Throws the bone rings at ticks 15, 25 and 35 and the aimed volley at 45. */
    public static class BoneStormGoal extends AnimationGoal<Ignited_Revenant_Entity> {
        public BoneStormGoal(Ignited_Revenant_Entity entity) { super(entity, BONE_STORM_ATTACK); }

        @Override
        public void tick() {
            int t = entity.getAnimationTick();
            if (t == 15 || t == 35) entity.launchbone1();
            if (t == 25) entity.launchbone2();
            if (t == 45) entity.launchbone3();
        }
    }
}
