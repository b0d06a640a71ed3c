/*
 * Changes Maledictus boss behaviour only when the instance is a SpellMaledictus, and each handler
 * runs the original behaviour otherwise. For such a spell-driven boss, the inherited boss aiStep
 * call is skipped. On a server level, halberds and shield-smash entities go to MaledictusCasting
 * instead of addFreshEntity. The attacker passed to three damage-source factories becomes
 * boss.cast.damageOwner(), and flying terrain destruction is cancelled. Accepted hits while the
 * rage meter is at or above MaledictusRage.MAX_STACKS add one rage to the caster. No state is
 * stored here; each handler reads the boss's cast when it is called.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.MaledictusCasting;
import dev.dalvaza.casting.MaledictusRage;
import dev.dalvaza.casting.SpellMaledictus;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Maledictus_Entity.class, remap = false)
public abstract class MaledictusAdapterMixin {
    // Spell-driven bosses skip the base boss-monster tick.
    @WrapOperation(method = "aiStep",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/L_Ender/cataclysm/entity/InternalAnimationMonster/IABossMonsters/IABoss_monster;aiStep()V"))
    private void maledictus$noMobTick(final Maledictus_Entity boss,
                                      final Operation<Void> original) {
        // Only the call to IABoss_monster.aiStep inside Maledictus aiStep is skipped, and the rest
        // of Maledictus's own aiStep still runs. The cast through Object is needed because the
        // mixin class has no compile-time relation to SpellMaledictus.
        if (!(((Object) this) instanceof SpellMaledictus)) original.call(boss);
    }

    // Halberds spawned by a spell-driven boss are handed to the cast.
    @WrapOperation(method = "spawnHalberd",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean maledictus$child(final Level world, final Entity child,
                                     final Operation<Boolean> original) {
        // Both conditions must hold; on a client level, or for an ordinary boss, the halberd is
        // added normally. MaledictusCasting.child's boolean replaces addFreshEntity's result.
        return ((Object) this) instanceof SpellMaledictus boss
                && world instanceof ServerLevel server
                ? MaledictusCasting.child(server, child, boss)
                : original.call(world, child);
    }

    // Damage from a spell-driven boss is attributed to the cast's damage owner.
    @ModifyArg(method = {"aiStep", "AreaAttack", "ComboAreaAttack", "ShieldSmashDamage",
                         "Rushattack"},
            at = @At(value = "INVOKE",
                    target = "Lcom/github/L_Ender/cataclysm/util/CMDamageTypes;causeMaledictioDamage(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/damagesource/DamageSource;"),
            index = 0)
    private LivingEntity maledictus$owner(final LivingEntity original) {
        // index 0 swaps only the LivingEntity argument of causeMaledictioDamage, so the damage
        // type stays the same and only the attacker changes.
        return ((Object) this) instanceof SpellMaledictus boss ? boss.cast.damageOwner() : original;
    }

    // Spell-driven bosses never break terrain while flying.
    @Inject(method = "flyingdestroy", at = @At("HEAD"), cancellable = true)
    private void maledictus$noTerrainDamage(final CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method.
        if (((Object) this) instanceof SpellMaledictus) ci.cancel();
    }

    // Shield smash debris of a spell-driven boss is handed to the cast.
    @WrapOperation(method = "ShieldSmashDamage",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true))
    private boolean maledictus$debris(final Level world, final Entity child,
                                      final Operation<Boolean> original) {
        // Uses actionChild, not the child handler that spawnHalberd uses, and returns its boolean
        // in place of addFreshEntity's.
        return ((Object) this) instanceof SpellMaledictus boss
                && world instanceof ServerLevel server
                ? MaledictusCasting.actionChild(server, child, boss)
                : original.call(world, child);
    }

    // Melee swings are attributed to the cast's damage owner as well.
    @ModifyArg(method = {"AreaAttack", "ComboAreaAttack", "Rushattack", "uppercut"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/damagesource/DamageSources;mobAttack(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/damagesource/DamageSource;",
                    remap = true),
            index = 0)
    private LivingEntity maledictus$meleeOwner(final LivingEntity original) {
        // Replaces the attacker passed to mobAttack in the four listed methods.
        return ((Object) this) instanceof SpellMaledictus boss ? boss.cast.damageOwner() : original;
    }

    // Soul damage is attributed the same way.
    @ModifyArg(method = "aiStep",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/L_Ender/cataclysm/util/CMDamageTypes;causeMaledictioSoulDamage(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/damagesource/DamageSource;"),
            index = 0)
    private LivingEntity maledictus$soulOwner(final LivingEntity original) {
        // The causeMaledictioSoulDamage call in aiStep gets the same attacker swap.
        return ((Object) this) instanceof SpellMaledictus boss ? boss.cast.damageOwner() : original;
    }

    // A landed hit while the rage meter is full grants the caster one point of rage.
    @ModifyExpressionValue(method = {"aiStep", "AreaAttack", "ComboAreaAttack", "Rushattack",
                                     "uppercut"},
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
                     remap = true))
    private boolean maledictus$refreshAtCap(final boolean accepted) {
        // A rejected hit never grants rage, and a meter below the cap grants nothing here.
        // Example: the meter is already at MAX_STACKS and hurt returns true, so the caster gains
        // 1. The value is returned unchanged so the boss's own logic sees the same result.
        if (accepted && (Object) this instanceof SpellMaledictus boss
                && boss.getRageMeter() >= MaledictusRage.MAX_STACKS) {
            MaledictusRage.gain(boss.cast.caster(), 1);
        }
        return accepted;
    }
}
