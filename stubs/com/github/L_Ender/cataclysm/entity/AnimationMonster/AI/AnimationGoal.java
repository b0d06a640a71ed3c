// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a goal that runs while its animation plays.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.AI;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LLibrary_Monster;
import com.github.L_Ender.lionfishapi.server.animation.Animation;
import com.github.L_Ender.lionfishapi.server.animation.AnimationHandler;
import java.util.EnumSet;
import net.minecraft.world.entity.ai.goal.Goal;

public class AnimationGoal<T extends LLibrary_Monster> extends Goal {
    protected final T entity;
    protected final Animation animation;

    public AnimationGoal(T entity, Animation animation) {
        this.entity = entity;
        this.animation = animation;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() { return entity.getAnimation() == animation; }

    @Override
    public boolean canContinueToUse() { return entity.getAnimation() == animation && entity.getAnimationTick() < animation.getDuration(); }

    @Override
    public void start() {
        if (entity.getAnimation() != animation) AnimationHandler.INSTANCE.sendAnimationMessage(entity, animation);
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }
}
