/*
 * Wraps two calls in the tick of the Leviathan's nested blast-fire goal: the entity add and the
 * entity-bound playSound. Each is handed to LeviathanVolleys first. spawn receives the native add
 * as a callback and returns the spawn result. sound returns true when it has dealt with the sound
 * itself. The nested goal is named by its binary name with $, since it cannot be referred to by
 * class literal here.
 */
package dev.dalvaza.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanVolleys;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// The blast goal's beams go through LeviathanVolleys (Triple Abyss Blast attaches them to laser
// sessions), and its sounds are played at a spell frame's position, since the frame is never
// added to the level.
@Mixin(targets = "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity$LeviathanBlastFireAttackGoal",
        remap = false)
public abstract class LeviathanBlastFireGoalMixin {
    /**
     * remap = true on the At maps the vanilla Level target, even though the mixin keeps the boss
     * mod's names unmapped.
     */
    @WrapOperation(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean leviathan$beam(Level world, Entity child, Operation<Boolean> original) {
        // Every add in the goal's tick passes through here. LeviathanVolleys.spawn is given the
        // child and the level, and the native add runs only if spawn calls the supplier.
        return LeviathanVolleys.spawn(world, child, () -> original.call(world, child));
    }

    /**
     * When sound returns false it has not handled the sound, and the native call then runs with
     * all the original arguments.
     */
    @WrapOperation(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;playSound(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V",
                    remap = true))
    private void leviathan$sound(Level world, Player except, Entity emitter, SoundEvent sound, SoundSource source,
                                 float volume, float pitch, Operation<Void> original) {
        // Sounds of any other emitter play unchanged.
        if (!LeviathanVolleys.sound(world, except, emitter, sound, source, volume, pitch))
            original.call(world, except, emitter, sound, source, volume, pitch);
    }
}
