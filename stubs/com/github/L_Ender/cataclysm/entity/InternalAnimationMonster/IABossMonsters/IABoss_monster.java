// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): base of the attack-state boss monsters.
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Internal_Animation_Monster;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class IABoss_monster extends Internal_Animation_Monster {
    public IABoss_monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    public SoundEvent getBossMusic() { return null; }
}
