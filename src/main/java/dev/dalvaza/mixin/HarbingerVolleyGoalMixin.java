/*
 * Wraps every entity spawn in three Harbinger launch goals. When a projectile owned by a
 * SpellHarbinger is spawned in a server level, HarbingerActions.child takes over and receives a
 * callback that performs the original spawn. Every other spawn goes through unchanged.
 */
package dev.dalvaza.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.HarbingerActions;
import dev.dalvaza.casting.SpellHarbinger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = {
        "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity$LaunchGoal",
        "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity$MissileLaunchGoal",
        "com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity$MissileLaunchGoal2"
}, remap = false)
public abstract class HarbingerVolleyGoalMixin {
    // The wildcard matches any method in the target goals, and require = 1 makes the mixin fail to
    // apply if no addFreshEntity call is matched.
    @WrapOperation(method = "*",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true),
            require = 1)
    private boolean harbinger$child(
            Level world,
            Entity child,
            Operation<Boolean> original) {
        // The conditions are checked in order, and a client level, a non-projectile or any other
        // owner falls back to the plain spawn. The lambda lets child decide whether the original
        // spawn happens, and its result becomes the return value.
        return world instanceof ServerLevel server
                && child instanceof Projectile projectile
                && projectile.getOwner() instanceof SpellHarbinger frame
                ? HarbingerActions.child(server, child, frame, () -> original.call(world, child))
                : original.call(world, child);
    }

}
