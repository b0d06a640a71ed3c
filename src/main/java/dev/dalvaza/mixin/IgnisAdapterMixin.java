/*
 * Wraps the entity add in two Ignis methods. When a SpellIgnis is on the server, each child is
 * routed through IgnisCasting.child along with the server level, the boss and the native add.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.IgnisCasting;
import dev.dalvaza.casting.SpellIgnis;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hands the children a SpellIgnis spawns (its flame strikes and blade fireballs) to
 * {@link IgnisCasting#child}, which re-owns them and runs each in its own session.
 */
@Mixin(value = Ignis_Entity.class, remap = false)
public abstract class IgnisAdapterMixin {
    /**
     * Both methods share this one wrapper, so a change here affects flame strikes and blade
     * fireballs alike. For a spell Ignis, the result reported back is IgnisCasting's answer rather
     * than the raw add result.
     */
    @WrapOperation(method = { "spawnFlameStrike", "bladeFireball" },
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean ignis$child(Level world, Entity child, Operation<Boolean> original) {
        // Only a SpellIgnis on a server level goes to IgnisCasting.child, which gets the original
        // spawn as a callback and reports whether the child started. Native Ignis spawns unchanged.
        return (Object) this instanceof SpellIgnis boss && world instanceof ServerLevel server
                ? IgnisCasting.child(server, child, boss, () -> original.call(world, child))
                : original.call(world, child);
    }
}
