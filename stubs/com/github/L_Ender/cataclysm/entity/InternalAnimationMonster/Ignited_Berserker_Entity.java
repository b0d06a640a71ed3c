// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Ignited Berserker, its slash, spin and sword-dance states.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Ignited_Berserker_Entity extends Internal_Animation_Monster {
    public Ignited_Berserker_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** States: 1 cross slash, 2-4 spin (start, spin, finish), 5 and 6 sword dance. */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 1, 0, 30, 4F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 2, 3, 20, 4F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 2, 3, 4, 40, 6F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 3, 4, 0, 20, 6F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 5, 0, 40, 4F));
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 6, 0, 40, 4F));
    }

    /** Strikes at the state's swing ticks. */
    @Override
    public void aiStep() {
        super.aiStep();
        int state = getAttackState();
        if (state == 1 && attackTicks == 15) slash(3.5F, 120F, 1.2F);
        if (state == 3 && attackTicks % 5 == 0) slash(3.0F, 360F, 0.6F);
        if ((state == 5 || state == 6) && (attackTicks == 12 || attackTicks == 24)) slash(3.5F, 150F, 1.0F);
        if (state == 2 || state == 3 || state == 5 || state == 6) {
            float yaw = yBodyRot * Mth.DEG_TO_RAD;
            if (state != 2) setDeltaMovement(-Mth.sin(yaw) * 0.15, getDeltaMovement().y, Mth.cos(yaw) * 0.15);
        }
    }

    private void slash(float range, float arc, float damage) {
        for (LivingEntity target : getEntityLivingBaseNearby(range, 2, range, range)) {
            float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
            if (isAlliedTo(target) || Math.abs(Mth.wrapDegrees(angle - yBodyRot)) > arc / 2F) continue;
            target.hurt(level().damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * damage);
        }
    }
}
