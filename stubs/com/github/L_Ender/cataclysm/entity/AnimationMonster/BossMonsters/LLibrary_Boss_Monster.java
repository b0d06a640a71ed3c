// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): base of the animated boss monsters.
package com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.LLibrary_Monster;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class LLibrary_Boss_Monster extends LLibrary_Monster {
    public LLibrary_Boss_Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    public SoundEvent getBossMusic() { return null; }
}
