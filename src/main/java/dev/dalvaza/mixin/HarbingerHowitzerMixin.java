/*
 * Wraps the entity add in a wither howitzer's onHit. On a server level the spawned child goes to
 * HarbingerCasting.smoke together with the shell, with the native add passed as a callback.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.HarbingerCasting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The wither smoke that a wither howitzer carrying a cast leaves is managed as part of the cast;
 * its blast goes through HarbingerBlastMixin.
 */
@Mixin(value = Wither_Howitzer_Entity.class, remap = false)
public abstract class HarbingerHowitzerMixin {
    /**
     * On a client level HarbingerCasting is skipped and the child is added directly. Either way,
     * the boolean returned is whatever the chosen path reports.
     */
    @WrapOperation(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean harbinger$smoke(Level level, Entity child, Operation<Boolean> original) {
        // HarbingerCasting.smoke falls back to the original spawn for shells without a cast.
        return level instanceof ServerLevel server
                ? HarbingerCasting.smoke(server, child, (Entity) (Object) this, () -> original.call(level, child))
                : original.call(level, child);
    }
}
