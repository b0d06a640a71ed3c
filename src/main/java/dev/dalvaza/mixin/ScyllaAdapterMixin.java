/*
 * Wraps the entity add in the Scylla's storm and spear methods. For a SpellScylla, the child first
 * passes through ScyllaCasting.bossChild, and the entity it returns is the one added.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.ScyllaCasting;
import dev.dalvaza.casting.SpellScylla;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Unlike the other adapters, the original add always runs here. The spell path changes only which
 * entity the add receives, and that is whatever bossChild returns.
 */
@Mixin(value = Scylla_Entity.class, remap = false)
public abstract class ScyllaAdapterMixin {
    /**
     * Storms and spears spawned by a spell-driven Scylla take the config's damage and the cast
     * through {@link ScyllaCasting#bossChild} before they are added.
     */
    @WrapOperation(method = {"storm", "spear"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean scylla$child(final Level world, final Entity child, final Operation<Boolean> original) {
        // Native Scyllas add their children unchanged.
        return original.call(world, (Object) this instanceof SpellScylla boss
                ? ScyllaCasting.bossChild(child, boss) : child);
    }
}
