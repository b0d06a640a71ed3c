// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Aptrgangr, and its axe smash (attack state 2).
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Draugar;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Internal_Animation_Monster;
import com.github.L_Ender.cataclysm.config.CMCommonConfig;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Aptrgangr_Entity extends Internal_Animation_Monster {
    public Aptrgangr_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new InternalAttackGoal(this, 0, 2, 0, 43, 4F));
    }

    /** The smash lands at tick 24 of state 2 and sends an axe blade along the body's facing. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (getAttackState() == 2 && attackTicks == 24 && !level().isClientSide) {
            float yaw = yBodyRot * Mth.DEG_TO_RAD;
            level().addFreshEntity(new Axe_Blade_Entity(this, -Mth.sin(yaw), 0, Mth.cos(yaw), level(),
                    (float) CMCommonConfig.Aptrgangr.AxeBladeDamage, yBodyRot));
        }
        if (getAttackState() == 2 && attackTicks == 24) {
            for (LivingEntity target : getEntityLivingBaseNearby(4, 3, 4, 4)) {
                float angle = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90F;
                if (isAlliedTo(target) || Math.abs(Mth.wrapDegrees(angle - yBodyRot)) > 70F) continue;
                target.hurt(level().damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5F);
            }
        }
    }
}
