/*
 * Wraps two kinds of call in the Netherite Monstrosity: each block set in doAbsorptionEffects and
 * each entity add in CircleFlameJet. A block set that reports a change is passed to TemporaryLava,
 * and on a SpellMonstrosity it also raises the absorbed counter. Each ring jet is bound to the
 * body's cast context and amplification before the native add runs.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.NativeDamageContexts;
import dev.dalvaza.casting.SpellMonstrosity;
import dev.dalvaza.casting.TemporaryLava;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lava that the Monstrosity drinks in its absorption waves leaves the Lava Bomb bookkeeping, and a
 * spell body counts what each wave took so the caster can be healed for it. The flame jets of a
 * spell body's rings are bound to its cast and amplification before they spawn, like the Flare Bomb's.
 */
@Mixin(value = Netherite_Monstrosity_Entity.class, remap = false)
public abstract class MonstrosityAbsorptionMixin {
    @WrapOperation(method = "doAbsorptionEffects", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean confluxCataclysm$absorbed(Level level, BlockPos pos, BlockState state, Operation<Boolean> operation) {
        // The block is set first so that changed reflects the real outcome. setBlockAndUpdate
        // returns false when nothing changed, such as a position already holding the new state,
        // and such positions are neither reported nor counted.
        boolean changed = operation.call(level, pos, state);
        // Only a block that really changed counts as taken lava.
        if (changed) {
            TemporaryLava.consumed(level, pos);
            // One increment per changed block, so a wave that replaces three lava blocks adds
            // three to absorbed.
            if ((Object) this instanceof SpellMonstrosity boss) boss.absorbed++;
        }
        return changed;
    }

    @WrapOperation(method = "CircleFlameJet", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean confluxCataclysm$ringJet(Level level, Entity jet, Operation<Boolean> operation) {
        Entity body = (Entity) (Object) this;
        // The jet gets whatever context and amplification NativeDamageContexts reports for this
        // body. Then the native add runs, and its result is returned.
        NativeDamageContexts.bind(jet, NativeDamageContexts.context(body), NativeDamageContexts.amplification(body));
        return operation.call(level, jet);
    }
}
