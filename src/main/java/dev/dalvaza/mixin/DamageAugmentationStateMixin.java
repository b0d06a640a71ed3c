/*
 * Gives each listed entity class one extra double field plus the DamageAugmented accessors for it,
 * so code elsewhere can cast any of these bosses, projectiles and effect entities to
 * DamageAugmented and read or write a value per instance. Mixin merges the field and both methods
 * into every target class, so each entity instance carries its own number and no two instances
 * share one. The value lives in a plain field, not in SynchedEntityData like the mode kept by
 * CursedStormMixin, so this code does nothing to send a write on one side to the other. Nothing
 * here validates the number: the setter stores what it gets and the getter returns the last value
 * stored.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;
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
import com.github.L_Ender.cataclysm.entity.effect.Abyss_Mark_Entity;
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
import com.github.L_Ender.cataclysm.entity.projectile.EarthQuake_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Elemental_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ender_Guardian_Bullet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flame_Jet_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Flare_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Laser_Beam_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Lionfish_Spike_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Player_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Spark_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Tidal_Tentacle_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Rune_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;

import dev.dalvaza.casting.DamageAugmented;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores a damage augmentation value on each of the listed Cataclysm entities.
 */
@Mixin(value = {
        Deepling_Priest_Entity.class,
        Void_Howitzer_Entity.class,
        Void_Shard_Entity.class,
        Abyss_Mark_Entity.class,
        Void_Scatter_Arrow_Entity.class,
        Ignited_Berserker_Entity.class,
        Axe_Blade_Entity.class,
        Aptrgangr_Entity.class,
        Blazing_Bone_Entity.class,
        Ashen_Breath_Entity.class,
        Cursed_Sandstorm_Entity.class,
        EarthQuake_Entity.class,
        Ancient_Remnant_Entity.class,
        Sandstorm_Entity.class,
        Ancient_Desert_Stele_Entity.class,
        Dimensional_Rift_Entity.class,
        Tidal_Tentacle_Entity.class,
        Abyss_Mine_Entity.class,
        Abyss_Blast_Portal_Entity.class,
        Abyss_Blast_Entity.class,
        Portal_Abyss_Blast_Entity.class,
        Abyss_Orb_Entity.class,
        Maledictus_Entity.class,
        Phantom_Arrow_Entity.class,
        Phantom_Halberd_Entity.class,
        Amethyst_Cluster_Projectile_Entity.class,
        Lionfish_Spike_Entity.class,
        Player_Ceraunus_Entity.class,
        Wave_Entity.class,
        Flare_Bomb_Entity.class,
        Bolt_strike_Entity.class,
        Void_Rune_Entity.class,
        Flame_Jet_Entity.class,
        Elemental_Spear_Entity.class,
        Flame_Strike_Entity.class,
        Lightning_Storm_Entity.class,
        Lightning_Area_Effect_Entity.class,
        Storm_Serpent_Entity.class,
        Scylla_Entity.class,
        Netherite_Monstrosity_Entity.class,
        Laser_Beam_Entity.class,
        Wither_Missile_Entity.class,
        Wither_Homing_Missile_Entity.class,
        Wither_Howitzer_Entity.class,
        Death_Laser_Beam_Entity.class,
        Wither_Smoke_Effect_Entity.class,
        Spark_Entity.class,
        Lava_Bomb_Entity.class,
        The_Harbinger_Entity.class,
        Ender_Guardian_Bullet_Entity.class,
        Void_Vortex_Entity.class,
        Ender_Guardian_Entity.class,
        Ignis_Fireball_Entity.class,
        Ignis_Abyss_Fireball_Entity.class,
        Ignis_Entity.class
}, remap = false)
@SuppressWarnings("deprecation")
public abstract class DamageAugmentationStateMixin implements DamageAugmented {

    // @Unique keeps this field apart from any field of the same name in a target class. It has no
    // initializer, so it starts at 0.0 on every newly built entity, and an instance that was never
    // given a value reads as 0.0.
    @Unique
    private double nativeArs$augmentation;

    // Implements the DamageAugmented getter. Getter and setter share the name
    // confluxCataclysm$augmentation and differ only in their parameters, so a caller reads by
    // passing nothing and writes by passing a double.
    @Override
    public double confluxCataclysm$augmentation() {
        // Returns the stored value unchanged: for example 0.0 before any set, or 1.5 right after
        // confluxCataclysm$augmentation(1.5).
        return nativeArs$augmentation;
    }

    // Implements the DamageAugmented setter. Each call replaces the previous value instead of
    // adding to it, so calls with 2.0 and then 0.5 leave the getter reporting 0.5, not 2.5 or 1.0.
    @Override
    public void confluxCataclysm$augmentation(double value) {
        // Stores the value exactly as given; negative numbers, zero and NaN are all kept as they
        // are, because no check or clamp is made here.
        nativeArs$augmentation = value;
    }

}
