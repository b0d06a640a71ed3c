// Stand-in for lionfishapi (L_Ender's animation library): starts animations and advances their ticks.
package com.github.L_Ender.lionfishapi.server.animation;

import net.minecraft.world.entity.Entity;

public class AnimationHandler {
    public static final AnimationHandler INSTANCE = new AnimationHandler();

    /** Starts the animation on the entity (the message the real library sends to clients is applied in place). */
    public <T extends Entity & IAnimatedEntity> void sendAnimationMessage(T entity, Animation animation) {
        if (entity.level().isClientSide) {
            return;
        }
        entity.setAnimation(animation);
        entity.setAnimationTick(0);
    }

    /** Advances the entity's animation tick and ends the animation after its duration. */
    public <T extends Entity & IAnimatedEntity> void updateAnimations(T entity) {
        if (entity.getAnimation() == null) {
            entity.setAnimation(IAnimatedEntity.NO_ANIMATION);
        }
        if (entity.getAnimation() != IAnimatedEntity.NO_ANIMATION) {
            if (entity.getAnimationTick() < entity.getAnimation().getDuration()) {
                entity.setAnimationTick(entity.getAnimationTick() + 1);
            }
            if (entity.getAnimationTick() >= entity.getAnimation().getDuration()) {
                entity.setAnimationTick(0);
                entity.setAnimation(IAnimatedEntity.NO_ANIMATION);
            }
        }
    }
}
