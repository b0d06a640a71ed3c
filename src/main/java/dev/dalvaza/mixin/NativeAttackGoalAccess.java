/*
 * Exposes InternalAttackGoal's attackstate and attackMaxtick fields as NativeInternalGoal's state
 * and duration getters, so code holding a goal as NativeInternalGoal can read them.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalAttackGoal;

import dev.dalvaza.casting.NativeInternalGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = InternalAttackGoal.class, remap = false)
public interface NativeAttackGoalAccess extends NativeInternalGoal {
    @Override @Accessor("attackstate") int confluxMaledictus$state();
    @Override @Accessor("attackMaxtick") int confluxMaledictus$duration();
}
