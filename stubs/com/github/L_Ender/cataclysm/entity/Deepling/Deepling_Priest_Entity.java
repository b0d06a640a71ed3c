// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the Deepling Priest and its blinding glare.
package com.github.L_Ender.cataclysm.entity.Deepling;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.AI.AnimationGoal;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.LLibrary_Monster;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Deepling_Priest_Entity extends LLibrary_Monster {
    public static final Animation DEEPLING_BLIND = Animation.create(60);

    public Deepling_Priest_Entity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new DeeplingLightGoal(this));
    }

    @Override
    public Animation[] getAnimations() { return new Animation[] { NO_ANIMATION, DEEPLING_BLIND }; }

    /** During the glare (ticks 20 to 50, every 10) it hurts the living entities it looks at within 8 blocks. */
    @Override
    public void tick() {
        super.tick();
        int t = getAnimationTick();
        if (level().isClientSide || getAnimation() != DEEPLING_BLIND || t < 20 || t > 50 || t % 10 != 0) return;
        Vec3 look = getLookAngle();
        for (LivingEntity target : getEntityLivingBaseNearby(8, 4, 8, 8)) {
            Vec3 to = target.position().subtract(position()).normalize();
            if (isAlliedTo(target) || to.dot(look) < 0.5) continue;
            target.hurt(level().damageSources().indirectMagic(this, this), 2.0F);
        }
    }

    /** Plays the glare animation. */
    public static class DeeplingLightGoal extends AnimationGoal<Deepling_Priest_Entity> {
        public DeeplingLightGoal(Deepling_Priest_Entity entity) { super(entity, DEEPLING_BLIND); }
    }
}
