/*
 * Wraps the addFreshEntity call in the tick of Maledictus's inner flying-bow goal. When the goal's
 * boss is a SpellMaledictus and the level is a ServerLevel, the spawned entity goes to
 * MaledictusCasting.actionChild. Otherwise it is added as usual.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.MaledictusCasting;
import dev.dalvaza.casting.SpellMaledictus;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity$Maledictus_Flying_Bow",
       remap = false)
public abstract class MaledictusBowGoalMixin {
    /**
     * The shadowed final reference to the boss that owns this goal. The spell check tests this
     * field, not the goal.
     */
    @Shadow(remap = false) @Final
    private Maledictus_Entity entity;

    // Arrows fired by a spell-driven boss are handed to the cast.
    @WrapOperation(method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean maledictus$arrow(final Level world, final Entity child,
                                     final Operation<Boolean> original) {
        // Both conditions must hold, so clients and ordinary bosses keep the original spawn.
        // actionChild's boolean replaces addFreshEntity's result.
        return entity instanceof SpellMaledictus frame && world instanceof ServerLevel server
                ? MaledictusCasting.actionChild(server, child, frame)
                : original.call(world, child);
    }
}
