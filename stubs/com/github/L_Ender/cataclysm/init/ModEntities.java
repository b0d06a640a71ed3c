// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the entity types the mod and its bosses use.
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Portal_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Mine_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Orb_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Dimensional_Rift_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.The_Leviathan_Entity;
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
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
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
import com.github.L_Ender.cataclysm.entity.projectile.Void_Scatter_Arrow_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Void_Shard_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Water_Spear_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Homing_Missile_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Howitzer_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Wither_Missile_Entity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the cataclysm entity types through one DeferredRegister; each holder comes from type,
 * which sets only the spawn category and a fixed hitbox width and height, with no tracking range,
 * update interval or fire immunity. Bosses and their minions use MONSTER, and every projectile and
 * effect entity uses MISC. A holder resolves only after register has been given the mod bus and
 * the registry event has fired.
 */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPE = DeferredRegister.create(Registries.ENTITY_TYPE, "cataclysm");

    public static final DeferredHolder<EntityType<?>, EntityType<Amethyst_Cluster_Projectile_Entity>> AMETHYST_CLUSTER_PROJECTILE = type("amethyst_cluster_projectile", Amethyst_Cluster_Projectile_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ancient_Desert_Stele_Entity>> ANCIENT_DESERT_STELE = type("ancient_desert_stele", Ancient_Desert_Stele_Entity::new, MobCategory.MISC, 1.0F, 3.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ashen_Breath_Entity>> ASHEN_BREATH = type("ashen_breath", Ashen_Breath_Entity::new, MobCategory.MISC, 0.1F, 0.1F);
    public static final DeferredHolder<EntityType<?>, EntityType<Axe_Blade_Entity>> AXE_BLADE = type("axe_blade", Axe_Blade_Entity::new, MobCategory.MISC, 0.9F, 2.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Blazing_Bone_Entity>> BLAZING_BONE = type("blazing_bone", Blazing_Bone_Entity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final DeferredHolder<EntityType<?>, EntityType<Cursed_Sandstorm_Entity>> CURSED_SANDSTORM = type("cursed_sandstorm", Cursed_Sandstorm_Entity::new, MobCategory.MISC, 0.6F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Death_Laser_Beam_Entity>> DEATH_LASER_BEAM = type("death_laser_beam", Death_Laser_Beam_Entity::new, MobCategory.MISC, 0.1F, 0.1F);
    public static final DeferredHolder<EntityType<?>, EntityType<EarthQuake_Entity>> EARTHQUAKE = type("earthquake", EarthQuake_Entity::new, MobCategory.MISC, 1.0F, 0.4F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ender_Guardian_Bullet_Entity>> ENDER_GUARDIAN_BULLET = type("ender_guardian_bullet", Ender_Guardian_Bullet_Entity::new, MobCategory.MISC, 0.3125F, 0.3125F);
    public static final DeferredHolder<EntityType<?>, EntityType<Flame_Jet_Entity>> FLAME_JET = type("flame_jet", Flame_Jet_Entity::new, MobCategory.MISC, 0.5F, 0.8F);
    public static final DeferredHolder<EntityType<?>, EntityType<Flare_Bomb_Entity>> FLARE_BOMB = type("flare_bomb", Flare_Bomb_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ignis_Abyss_Fireball_Entity>> IGNIS_ABYSS_FIREBALL = type("ignis_abyss_fireball", Ignis_Abyss_Fireball_Entity::new, MobCategory.MISC, 0.6F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ignis_Fireball_Entity>> IGNIS_FIREBALL = type("ignis_fireball", Ignis_Fireball_Entity::new, MobCategory.MISC, 0.6F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Laser_Beam_Entity>> LASER_BEAM = type("laser_beam", Laser_Beam_Entity::new, MobCategory.MISC, 0.3F, 0.3F);
    public static final DeferredHolder<EntityType<?>, EntityType<Lava_Bomb_Entity>> LAVA_BOMB = type("lava_bomb", Lava_Bomb_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Spear_Entity>> LIGHTNING_SPEAR = type("lightning_spear", Lightning_Spear_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Lionfish_Spike_Entity>> LIONFISH_SPIKE = type("lionfish_spike", Lionfish_Spike_Entity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final DeferredHolder<EntityType<?>, EntityType<Phantom_Arrow_Entity>> PHANTOM_ARROW = type("phantom_arrow", Phantom_Arrow_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Phantom_Halberd_Entity>> PHANTOM_HALBERD = type("phantom_halberd", Phantom_Halberd_Entity::new, MobCategory.MISC, 1.0F, 3.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Player_Ceraunus_Entity>> PLAYER_CERAUNUS = type("player_ceraunus", Player_Ceraunus_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Spark_Entity>> SPARK = type("spark", Spark_Entity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final DeferredHolder<EntityType<?>, EntityType<Storm_Serpent_Entity>> STORM_SERPENT = type("storm_serpent", Storm_Serpent_Entity::new, MobCategory.MISC, 1.0F, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Tidal_Tentacle_Entity>> TIDAL_TENTACLE = type("tidal_tentacle", Tidal_Tentacle_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Void_Howitzer_Entity>> VOID_HOWITZER = type("void_howitzer", Void_Howitzer_Entity::new, MobCategory.MISC, 1.0F, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Void_Rune_Entity>> VOID_RUNE = type("void_rune", Void_Rune_Entity::new, MobCategory.MISC, 0.8F, 1.2F);
    public static final DeferredHolder<EntityType<?>, EntityType<Void_Scatter_Arrow_Entity>> VOID_SCATTER_ARROW = type("void_scatter_arrow", Void_Scatter_Arrow_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Void_Shard_Entity>> VOID_SHARD = type("void_shard", Void_Shard_Entity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final DeferredHolder<EntityType<?>, EntityType<Water_Spear_Entity>> WATER_SPEAR = type("water_spear", Water_Spear_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Wither_Homing_Missile_Entity>> WITHER_HOMING_MISSILE = type("wither_homing_missile", Wither_Homing_Missile_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Wither_Howitzer_Entity>> WITHER_HOWITZER = type("wither_howitzer", Wither_Howitzer_Entity::new, MobCategory.MISC, 0.6F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Wither_Missile_Entity>> WITHER_MISSILE = type("wither_missile", Wither_Missile_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Abyss_Mark_Entity>> ABYSS_MARK = type("abyss_mark", Abyss_Mark_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Bolt_strike_Entity>> BOLT_STRIKE = type("bolt_strike", Bolt_strike_Entity::new, MobCategory.MISC, 1.5F, 1.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Flame_Strike_Entity>> FLAME_STRIKE = type("flame_strike", Flame_Strike_Entity::new, MobCategory.MISC, 1.0F, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Area_Effect_Entity>> LIGHTNING_AREA_EFFECT = type("lightning_area_effect", Lightning_Area_Effect_Entity::new, MobCategory.MISC, 6.0F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Lightning_Storm_Entity>> LIGHTNING_STORM = type("lightning_storm", Lightning_Storm_Entity::new, MobCategory.MISC, 1.0F, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Sandstorm_Entity>> SANDSTORM = type("sandstorm", Sandstorm_Entity::new, MobCategory.MISC, 2.5F, 4.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<ScreenShake_Entity>> SCREEN_SHAKE = type("screen_shake", ScreenShake_Entity::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Void_Vortex_Entity>> VOID_VORTEX = type("void_vortex", Void_Vortex_Entity::new, MobCategory.MISC, 2.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Wave_Entity>> WAVE = type("wave", Wave_Entity::new, MobCategory.MISC, 1.5F, 1.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Wither_Smoke_Effect_Entity>> WITHER_SMOKE_EFFECT = type("wither_smoke_effect", Wither_Smoke_Effect_Entity::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ender_Guardian_Entity>> ENDER_GUARDIAN = type("ender_guardian", Ender_Guardian_Entity::new, MobCategory.MONSTER, 2.5F, 3.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ignis_Entity>> IGNIS = type("ignis", Ignis_Entity::new, MobCategory.MONSTER, 1.6F, 4.4F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ignited_Revenant_Entity>> IGNITED_REVENANT = type("ignited_revenant", Ignited_Revenant_Entity::new, MobCategory.MONSTER, 1.6F, 4.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<The_Harbinger_Entity>> THE_HARBINGER = type("the_harbinger", The_Harbinger_Entity::new, MobCategory.MONSTER, 1.8F, 3.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<The_Leviathan_Entity>> THE_LEVIATHAN = type("the_leviathan", The_Leviathan_Entity::new, MobCategory.MONSTER, 4.5F, 3.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Abyss_Blast_Entity>> ABYSS_BLAST = type("abyss_blast", Abyss_Blast_Entity::new, MobCategory.MISC, 0.1F, 0.1F);
    public static final DeferredHolder<EntityType<?>, EntityType<Abyss_Blast_Portal_Entity>> ABYSS_BLAST_PORTAL = type("abyss_blast_portal", Abyss_Blast_Portal_Entity::new, MobCategory.MISC, 2.5F, 0.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Abyss_Mine_Entity>> ABYSS_MINE = type("abyss_mine", Abyss_Mine_Entity::new, MobCategory.MISC, 1.0F, 1.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Abyss_Orb_Entity>> ABYSS_ORB = type("abyss_orb", Abyss_Orb_Entity::new, MobCategory.MISC, 0.6F, 0.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Dimensional_Rift_Entity>> DIMENSIONAL_RIFT = type("dimensional_rift", Dimensional_Rift_Entity::new, MobCategory.MISC, 2.0F, 2.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Portal_Abyss_Blast_Entity>> PORTAL_ABYSS_BLAST = type("portal_abyss_blast", Portal_Abyss_Blast_Entity::new, MobCategory.MISC, 0.1F, 0.1F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ignited_Berserker_Entity>> IGNITED_BERSERKER = type("ignited_berserker", Ignited_Berserker_Entity::new, MobCategory.MONSTER, 0.8F, 2.6F);
    public static final DeferredHolder<EntityType<?>, EntityType<Aptrgangr_Entity>> APTRGANGR = type("aptrgangr", Aptrgangr_Entity::new, MobCategory.MONSTER, 1.5F, 3.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Ancient_Remnant_Entity>> ANCIENT_REMNANT = type("ancient_remnant", Ancient_Remnant_Entity::new, MobCategory.MONSTER, 5.0F, 6.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Maledictus_Entity>> MALEDICTUS = type("maledictus", Maledictus_Entity::new, MobCategory.MONSTER, 1.0F, 3.2F);
    public static final DeferredHolder<EntityType<?>, EntityType<Netherite_Monstrosity_Entity>> NETHERITE_MONSTROSITY = type("netherite_monstrosity", Netherite_Monstrosity_Entity::new, MobCategory.MONSTER, 4.0F, 4.5F);
    public static final DeferredHolder<EntityType<?>, EntityType<Scylla_Entity>> SCYLLA = type("scylla", Scylla_Entity::new, MobCategory.MONSTER, 1.5F, 4.0F);
    public static final DeferredHolder<EntityType<?>, EntityType<Deepling_Priest_Entity>> DEEPLING_PRIEST = type("deepling_priest", Deepling_Priest_Entity::new, MobCategory.MONSTER, 0.6F, 2.4F);

    /**
     * The supplier captures every argument and runs only when the registry event fires; the name
     * serves as both the registry path and the id passed to build.
     */
    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> type(String name, EntityType.EntityFactory<T> factory,
            MobCategory category, float width, float height) {
        return ENTITY_TYPE.register(name, () -> EntityType.Builder.of(factory, category).sized(width, height).build(name));
    }

    public static void register(IEventBus bus) {
        ENTITY_TYPE.register(bus);
    }

    private ModEntities() {
    }
}
