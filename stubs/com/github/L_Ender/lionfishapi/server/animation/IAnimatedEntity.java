// Stand-in for lionfishapi (L_Ender's animation library): an entity that plays Animations tick by tick.
package com.github.L_Ender.lionfishapi.server.animation;

public interface IAnimatedEntity {
    Animation NO_ANIMATION = Animation.create(0);

    int getAnimationTick();

    void setAnimationTick(int tick);

    Animation getAnimation();

    void setAnimation(Animation animation);

    Animation[] getAnimations();
}
