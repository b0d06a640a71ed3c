/*
 * Changes a flare bomb in three places, each keyed on the mode read through ManagedProjectile.
 * They are the amount passed to hurt on a direct hit, the amount passed to each flame jet's
 * constructor, and the add of each jet. Before that add, the jet is bound to the bomb's cast
 * context and amplification.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.casting.ManagedProjectile;
import dev.dalvaza.casting.NativeDamageContexts;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * A spell Flare Bomb (mode above 0) deals the configured direct damage, and its native jets deal the
 * configured jet damage under the bomb's cast, so Harm amplification reaches them too. Mode 0 keeps
 * the boss mod's own values.
 */
@Mixin(value = Flare_Bomb_Entity.class, remap = false)
public abstract class FlareBombMixin {
    /**
     * index = 1 picks the float amount of hurt(DamageSource, float); the DamageSource at index 0
     * is left alone.
     */
    @ModifyArg(method = "onHitEntity", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = true), index = 1)
    private float confluxCataclysm$directDamage(float amount) {
        // The mode is read when the hit happens. Any value above 0 puts the configured damage in
        // place of the native amount, whatever that was.
        return ((ManagedProjectile) this).confluxCataclysm$mode() > 0 ? CataclysmConfig.flareDirectDamage() : amount;
    }

    /**
     * Counting from zero, index = 6 picks the float after the int in the jet constructor (Level,
     * three doubles, float, int, float, owner). This target belongs to the boss mod, so it stays
     * unremapped.
     */
    @ModifyArg(method = "spawnFlameJets", at = @At(value = "INVOKE",
            target = "Lcom/github/L_Ender/cataclysm/entity/projectile/Flame_Jet_Entity;<init>(Lnet/minecraft/world/level/Level;DDDFIFLnet/minecraft/world/entity/LivingEntity;)V"),
            index = 6)
    private float confluxCataclysm$jetDamage(float amount) {
        // The damage given to each jet here is the one later dealt under the bound cast, since the
        // bind below does not change it.
        return ((ManagedProjectile) this).confluxCataclysm$mode() > 0 ? CataclysmConfig.flareJetDamage() : amount;
    }

    @WrapOperation(method = "spawnFlameJets", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
            remap = true))
    private boolean confluxCataclysm$jet(Level level, Entity jet, Operation<Boolean> original) {
        Flare_Bomb_Entity bomb = (Flare_Bomb_Entity) (Object) this;
        // Bound before spawning, like every other payload, so the jet's damage belongs to the cast.
        if (((ManagedProjectile) bomb).confluxCataclysm$mode() > 0) {
            // A jet from a mode 0 bomb is added without a binding, so its damage stays entirely
            // the boss mod's.
            NativeDamageContexts.bind(jet, NativeDamageContexts.context(bomb), NativeDamageContexts.amplification(bomb));
        }
        // The add result is returned as it is, so the bomb sees a jet add succeed or fail just as
        // it would natively.
        return original.call(level, jet);
    }
}
