/*
 * Wraps every getMaxHealth() call inside the Ignis boss's attack methods and returns a value from
 * HealthDamage.healthInput instead. That call receives the boss, the target's real maximum health,
 * a flat damage figure and a percent. The wrappers differ only in where damage and percent come
 * from. Attack, ultimate and phase methods read them from their own float parameters. aiStep and
 * Poke use fixed values scaled by the boss's ATTACK_DAMAGE, and positionRider uses an unscaled
 * flat value.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.dalvaza.casting.HealthDamage;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = Ignis_Entity.class, remap = false)
public abstract class IgnisHealthDamageMixin {
    /**
     * The multiplier scales the boss's ATTACK_DAMAGE attribute; for example, an attribute of 10
     * with damage 1.5 passes 15.0.
     */
    private float bounded(LivingEntity target, Operation<Float> operation, float damage, float percent) {
        // The real maximum health is still fetched through operation.call, so other wrappers on
        // the same call keep working.
        Ignis_Entity ignis = (Ignis_Entity) (Object) this;
        return HealthDamage.healthInput(ignis, operation.call(target), ignis.getAttributeValue(Attributes.ATTACK_DAMAGE) * damage, percent);
    }

    @WrapOperation(method = { "AreaAttack", "BodyCheckAttack", "ShieldSmashDamage" }, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$attackHealth(LivingEntity target, Operation<Float> operation, @Local(argsOnly = true, ordinal = 3) float damage, @Local(argsOnly = true, ordinal = 4) float percent) {
        return bounded(target, operation, damage, percent);
    }

    /**
     * In UltimateAttack, damage and percent are the third and fourth float parameters.
     */
    @WrapOperation(method = "UltimateAttack", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$ultimateHealth(LivingEntity target, Operation<Float> operation, @Local(argsOnly = true, ordinal = 2) float damage, @Local(argsOnly = true, ordinal = 3) float percent) {
        return bounded(target, operation, damage, percent);
    }

    /**
     * In Phase_Transition, damage and percent are the first two float parameters.
     */
    @WrapOperation(method = "Phase_Transition", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$phaseHealth(LivingEntity target, Operation<Float> operation, @Local(argsOnly = true, ordinal = 0) float damage, @Local(argsOnly = true, ordinal = 1) float percent) {
        return bounded(target, operation, damage, percent);
    }

    @WrapOperation(method = "aiStep", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$smashHealth(LivingEntity target, Operation<Float> operation) {
        // These methods have no damage parameters to read, so the multipliers are fixed.
        return bounded(target, operation, 1.5F, 0.15F);
    }

    @WrapOperation(method = "Poke", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$pokeHealth(LivingEntity target, Operation<Float> operation) {
        // With an ATTACK_DAMAGE of 10, this passes 10.0 and a percent of 0.1.
        return bounded(target, operation, 1.0F, 0.1F);
    }

    @WrapOperation(method = "positionRider", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getMaxHealth()F", remap = true))
    private float ignis$riderHealth(LivingEntity target, Operation<Float> operation) {
        // Skips bounded on purpose: the flat 4.0 is not multiplied by ATTACK_DAMAGE, so it stays
        // 4.0 whatever the boss's attribute is.
        return HealthDamage.healthInput((Ignis_Entity) (Object) this, operation.call(target), 4.0, 0.02F);
    }
}
