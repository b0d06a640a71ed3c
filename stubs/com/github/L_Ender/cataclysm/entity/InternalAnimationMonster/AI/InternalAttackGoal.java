// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): a goal that holds an attack state for a number of ticks.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Internal_Animation_Monster;
import java.util.EnumSet;
import net.minecraft.world.entity.ai.goal.Goal;

public class InternalAttackGoal extends Goal {
    protected final Internal_Animation_Monster entity;
    private final int getattackstate;
    private final int attackstate;
    private final int attackendstate;
    private final int attackMaxtick;
    private final float attackrange;

    public InternalAttackGoal(Internal_Animation_Monster entity, int getattackstate, int attackstate, int attackendstate, int attackMaxtick, float attackrange) {
        this.entity = entity;
        this.getattackstate = getattackstate;
        this.attackstate = attackstate;
        this.attackendstate = attackendstate;
        this.attackMaxtick = attackMaxtick;
        this.attackrange = attackrange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return entity.getTarget() != null && entity.getAttackState() == getattackstate
                && entity.distanceTo(entity.getTarget()) <= attackrange;
    }

    @Override
    public void start() { entity.setAttackState(attackstate); }

    @Override
    public void stop() { entity.setAttackState(attackendstate); }

    @Override
    public boolean canContinueToUse() { return entity.getAttackState() == attackstate && entity.attackTicks <= attackMaxtick; }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }
}
