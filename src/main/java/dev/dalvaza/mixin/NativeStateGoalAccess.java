/*
 * Exposes the goal's private attackstate and attackfinaltick fields through the NativeInternalGoal
 * methods, so code holding only that interface can read a goal's state and final tick.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.AI.InternalStateGoal;

import dev.dalvaza.casting.NativeInternalGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = InternalStateGoal.class, remap = false)
public interface NativeStateGoalAccess extends NativeInternalGoal
{
    @Override
    @Accessor("attackstate")
    int confluxMaledictus$state();

    @Override
    @Accessor("attackfinaltick")
    int confluxMaledictus$duration();
}
