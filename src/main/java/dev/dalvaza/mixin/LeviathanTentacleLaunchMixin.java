/*
 * Wraps the entity add in Tidal Claws' launchTendonsAt. The spawned tentacle and the native add go
 * to LeviathanTentacles.initial, and its result is returned.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.items.Tidal_Claws;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanTentacles;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// The first tentacle of a Tidal Claws launch joins the chain of the cast launching it, if any.
@Mixin(value = Tidal_Claws.class, remap = false)
public abstract class LeviathanTentacleLaunchMixin {
    /**
     * Only adds inside launchTendonsAt are wrapped, so a tentacle spawned anywhere else never
     * passes through LeviathanTentacles.initial.
     */
    @WrapOperation(method = "launchTendonsAt",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean leviathan$initial(Level level, Entity entity, Operation<Boolean> original) {
        // Outside a cast's launch the spawn runs unchanged.
        return LeviathanTentacles.initial(entity, () -> original.call(level, entity));
    }
}
