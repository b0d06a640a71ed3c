/*
 * Wraps every Entity.hurt and LivingEntity.hurt call made from any method of the listed Cataclysm
 * entities. On the client, each call passes through unchanged. On the server, four casting checks
 * can veto the hit first. The amount then passes through HealthDamage.limit and, when the entity
 * has a native damage context, is scaled by Resources.augmentedDamage. Finally,
 * NativeSpellDamage.hurt receives the context, target, source and amount, plus a callback that
 * performs the original hurt call.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.Deepling.Deepling_Priest_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Draugar.Aptrgangr_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Ancient_Remnant.Ancient_Remnant_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Maledictus.Maledictus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.Ignited_Berserker_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Bolt_strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Area_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wave_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Wither_Smoke_Effect_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Amethyst_Cluster_Projectile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ancient_Desert_Stele_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ashen_Breath_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Blazing_Bone_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Cursed_Sandstorm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Death_Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flame_Jet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lightning_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.dalvaza.casting.GuardianCasting;
import dev.dalvaza.casting.HarbingerCasting;
import dev.dalvaza.casting.HealthDamage;
import dev.dalvaza.casting.LeviathanCasting;
import dev.dalvaza.casting.NativeDamageContexts;
import dev.dalvaza.casting.RemnantCasting;
import dev.dalvaza.casting.Resources;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Applies native Ars damage inside the host operation on the server side. */
@Mixin(value = {
        Deepling_Priest_Entity.class, Void_Howitzer_Entity.class, Void_Shard_Entity.class,
        Ignited_Berserker_Entity.class, Axe_Blade_Entity.class, Aptrgangr_Entity.class,
        Blazing_Bone_Entity.class, Ashen_Breath_Entity.class, Cursed_Sandstorm_Entity.class,
        Ancient_Remnant_Entity.class, Sandstorm_Entity.class, Ancient_Desert_Stele_Entity.class,
        Dimensional_Rift_Entity.class, Tidal_Tentacle_Entity.class, Abyss_Blast_Entity.class,
        Portal_Abyss_Blast_Entity.class, Abyss_Orb_Entity.class, Maledictus_Entity.class,
        Phantom_Arrow_Entity.class, Phantom_Halberd_Entity.class,
        Amethyst_Cluster_Projectile_Entity.class, Lionfish_Spike_Entity.class,
        Player_Ceraunus_Entity.class, Wave_Entity.class, Flare_Bomb_Entity.class,
        Bolt_strike_Entity.class, Void_Rune_Entity.class, Flame_Jet_Entity.class,
        Elemental_Spear_Entity.class, Water_Spear_Entity.class, Lightning_Spear_Entity.class,
        Flame_Strike_Entity.class, Lightning_Storm_Entity.class,
        Lightning_Area_Effect_Entity.class, Storm_Serpent_Entity.class, Scylla_Entity.class,
        Netherite_Monstrosity_Entity.class, Laser_Beam_Entity.class, Wither_Missile_Entity.class,
        Wither_Homing_Missile_Entity.class, Wither_Howitzer_Entity.class,
        Death_Laser_Beam_Entity.class, Wither_Smoke_Effect_Entity.class, Spark_Entity.class,
        Lava_Bomb_Entity.class, The_Harbinger_Entity.class, Ender_Guardian_Bullet_Entity.class,
        Void_Vortex_Entity.class, Ender_Guardian_Entity.class, Ignis_Fireball_Entity.class,
        Ignis_Abyss_Fireball_Entity.class, Ignis_Entity.class
}, remap = false)
public abstract class NativeArsDamageMixin {
    // With method "*", every method of each target is scanned, and require = 0 keeps classes with
    // no matching call from failing. remap = true on @At lets the vanilla hurt target be remapped
    // even though the mixin itself sets remap = false for the Cataclysm names.
    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = true), require = 0)
    private boolean nativeArs$entity(Entity target, DamageSource source, float amount,
                                     Operation<Boolean> original) {
        // The (Entity)(Object) cast lets this mixin class reach the host entity. On the client, no
        // veto, limit or scaling applies, and the original call runs exactly as written.
        if (((Entity) (Object) this).level().isClientSide) return original.call(target, source, amount);
        // The four rejection checks run before the amount is changed, and the first one that
        // returns true ends the call. Returning false reports that no damage was dealt, and the
        // original hurt is never invoked.
        if (RemnantCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (LeviathanCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (GuardianCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (HarbingerCasting.rejectDamage((Entity) (Object) this, target)) return false;
        // The limit is applied before augmentation, so any amplification scales the already
        // limited amount.
        amount = HealthDamage.limit((Entity) (Object) this, amount);
        // The context is looked up here and again below. With a null context, the amount is not
        // augmented, and null is then passed to NativeSpellDamage.hurt.
        if (NativeDamageContexts.context((Entity) (Object) this) != null) {
            amount = Resources.augmentedDamage(amount, NativeDamageContexts.amplification((Entity) (Object) this));
        }
        // The lambda keeps the target fixed but lets NativeSpellDamage supply the source and
        // amount for the real hurt call. Its boolean result becomes the result of the wrapped
        // call.
        return NativeSpellDamage.hurt(NativeDamageContexts.context((Entity) (Object) this), target,
                source, amount, (s, a) -> original.call(target, s, a));
    }

    // A separate handler is needed because a call compiled against LivingEntity.hurt has a
    // different owner in its bytecode than Entity.hurt, so the Entity target above would not match
    // it. The two bodies must stay identical.
    @WrapOperation(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            remap = true), require = 0)
    private boolean nativeArs$living(LivingEntity target, DamageSource source, float amount,
                                     Operation<Boolean> original) {
        // Same client pass-through as in the Entity handler.
        if (((Entity) (Object) this).level().isClientSide) return original.call(target, source, amount);
        // Same veto order as the Entity handler: Remnant, Leviathan, Guardian, then Harbinger.
        if (RemnantCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (LeviathanCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (GuardianCasting.rejectDamage((Entity) (Object) this, target)) return false;
        if (HarbingerCasting.rejectDamage((Entity) (Object) this, target)) return false;
        // Same limit-before-augmentation order as the Entity handler.
        amount = HealthDamage.limit((Entity) (Object) this, amount);
        if (NativeDamageContexts.context((Entity) (Object) this) != null) {
            amount = Resources.augmentedDamage(amount, NativeDamageContexts.amplification((Entity) (Object) this));
        }
        // The returned boolean is whatever NativeSpellDamage.hurt reports for this target.
        return NativeSpellDamage.hurt(NativeDamageContexts.context((Entity) (Object) this), target,
                source, amount, (s, a) -> original.call(target, s, a));
    }
}
