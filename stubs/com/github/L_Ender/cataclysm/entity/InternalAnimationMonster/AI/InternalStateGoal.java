// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a goal that holds a state until its final tick.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Internal_Animation_Monster;
import java.util.EnumSet;
import net.minecraft.world.entity.ai.goal.Goal;

public class InternalStateGoal extends Goal {
    protected final Internal_Animation_Monster entity;
    private final int getattackstate;
    private final int attackstate;
    private final int attackendstate;
    private final int attackfinaltick;

    public InternalStateGoal(Internal_Animation_Monster entity, int getattackstate, int attackstate, int attackendstate, int attackfinaltick) {
        this.entity = entity;
        this.getattackstate = getattackstate;
        this.attackstate = attackstate;
        this.attackendstate = attackendstate;
        this.attackfinaltick = attackfinaltick;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() { return entity.getAttackState() == getattackstate; }

    @Override
    public void start() { entity.setAttackState(attackstate); }

    @Override
    public void stop() { entity.setAttackState(attackendstate); }

    @Override
    public boolean canContinueToUse() { return entity.getAttackState() == attackstate && entity.attackTicks <= attackfinaltick; }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }
}
