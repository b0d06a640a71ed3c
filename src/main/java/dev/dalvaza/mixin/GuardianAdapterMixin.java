package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.GuardianActions;
import dev.dalvaza.casting.GuardianCasting;
import dev.dalvaza.casting.SpellGuardian;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adapts the Ender Guardian's attacks when the instance is a {@link SpellGuardian}: damage is
 * attributed to the caster, allies are left out of the sweeps, pulls are synced to clients, and
 * runes, bullets and teleports are handed to the casting helpers.
 */
@Mixin(value = Ender_Guardian_Entity.class, remap = false)
@SuppressWarnings("deprecation")
public abstract class GuardianAdapterMixin {

    /**
     * A spell guardian skips the base boss monster's aiStep.
     */
    @WrapOperation(method = "aiStep", at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/LLibrary_Boss_Monster;aiStep()V"))
    private void guardian$noMobTick(Ender_Guardian_Entity boss, Operation<Void> original) {
        // Only a spell guardian drops this call. Every other guardian runs it as before.
        if (!((Object) this instanceof SpellGuardian))
            original.call(boss);
    }

    /**
     * Mob attack damage from a spell guardian is attributed to its cast's damage owner.
     */
    @ModifyArg(method = { "AreaAttack", "MassDestruction" },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/damagesource/DamageSources;mobAttack(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/damagesource/DamageSource;", remap = true),
            index = 0)
    private LivingEntity guardian$damageOwner(LivingEntity nativeOwner) {
        // Only argument 0 is replaced. Damage then names the cast's damage owner instead of the
        // boss.
        return (Object) this instanceof SpellGuardian boss ? boss.cast.damageOwner() : nativeOwner;
    }

    /**
     * Area attack and gravity pull skip entities allied to a spell guardian.
     */
    @WrapOperation(method = { "AreaAttack", "GravityPull" },
            at = @At(value = "INVOKE", target = "Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/Ender_Guardian_Entity;getEntityLivingBaseNearby(DDDD)Ljava/util/List;"))
    private List<LivingEntity> guardian$targets(Ender_Guardian_Entity entity, double x, double y, double z,
            double range, Operation<List<LivingEntity>> original) {
        // The lookup always runs with the original range. Allies are removed afterwards, and only
        // for a spell guardian.
        var list = original.call(entity, x, y, z, range);
        return (Object) this instanceof SpellGuardian boss
                ? list.stream().filter(e -> !boss.isAlliedTo(e)).toList()
                : list;
    }

    /**
     * Marks entities moved by a spell guardian so the new motion is sent to clients.
     */
    @WrapOperation(method = { "GravityPull", "AreaAttack" },
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V", remap = true))
    private void guardian$syncPull(LivingEntity entity, Vec3 motion, Operation<Void> original) {
        // The motion is applied first. Setting hurtMarked then makes the server send the new
        // velocity to the client.
        original.call(entity, motion);
        if ((Object) this instanceof SpellGuardian)
            entity.hurtMarked = true;
    }

    /**
     * Fangs spawned by a spell guardian on the server go through {@link GuardianCasting#rune}.
     */
    @WrapOperation(method = "spawnFangs",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z", remap = true))
    private boolean guardian$rune(Level world, Entity child, Operation<Boolean> original) {
        // Both a spell guardian and a server level are needed. The helper's result is returned in
        // place of addFreshEntity's.
        return (Object) this instanceof SpellGuardian boss && world instanceof ServerLevel server
                ? GuardianCasting.rune(server, child, boss)
                : original.call(world, child);
    }

    /**
     * Bullets spawned by a spell guardian on the server go through {@link GuardianActions#bullet},
     * which is given the original spawn as a fallback.
     */
    @WrapOperation(method = "Bulletpattern",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z", remap = true))
    private boolean guardian$bullet(Level world, Entity child, Operation<Boolean> original) {
        // The original spawn is deferred and runs only if the helper calls it.
        return (Object) this instanceof SpellGuardian boss && world instanceof ServerLevel server
                ? GuardianActions.bullet(server, child, boss, () -> original.call(world, child))
                : original.call(world, child);
    }

    /**
     * A spell guardian teleports through {@link GuardianActions#teleport} and reports the real outcome.
     */
    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)
    private void guardian$realActorTeleport(double x, double y, double z,
            CallbackInfoReturnable<Boolean> ci) {
        if ((Object) this instanceof SpellGuardian boss) {
            // The native teleport body never runs for a spell guardian.
            var moved = GuardianActions.teleport(boss, new Vec3(x, y, z), true);
            // Remember a failed move on the boss.
            boss.teleportFailed = !moved;
            // Setting the return value cancels the original method.
            ci.setReturnValue(moved);
        }
    }

}
