// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a monster that plays lionfishapi animations.
package com.github.L_Ender.cataclysm.entity.AnimationMonster;

import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;
import com.github.L_Ender.lionfishapi.server.animation.IAnimatedEntity;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class LLibrary_Monster extends Monster implements IAnimatedEntity {
    private int animationTick;
    private Animation currentAnimation = NO_ANIMATION;

    public LLibrary_Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public int getAnimationTick() { return animationTick; }

    public void setAnimationTick(int tick) { animationTick = tick; }

    public Animation getAnimation() { return currentAnimation; }

    public void setAnimation(Animation animation) {
        currentAnimation = animation == null ? NO_ANIMATION : animation;
        animationTick = 0;
    }

    public Animation[] getAnimations() { return new Animation[] { NO_ANIMATION }; }

    @Override
    public void tick() {
        super.tick();
        AnimationHandler.INSTANCE.updateAnimations(this);
    }

    /** Living entities other than this one within the given distances of the given point. */
    public List<LivingEntity> getEntityLivingBaseNearby(double x, double y, double z, double radius) {
        return level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(x, y, z),
                e -> e != this && distanceTo(e) <= radius + e.getBbWidth() / 2F);
    }
}
