/*
 * Declares a NeoForge ModConfigSpec for the addon's abilities and exposes every value through
 * static getters. The static initializer opens nested sections with push/pop and stores each
 * returned value handle in a final field or in an EnumMap keyed by Ability. It then builds SPEC
 * once. Each getter reads its handle only after SPEC.isLoaded() reports true; before that it
 * returns a literal equal to the spec's own default. Several damage keys accept -1, which makes
 * the getter read the matching CMCommonConfig field instead.
 */
package dev.dalvaza;

import com.github.L_Ender.cataclysm.config.CMCommonConfig;

import java.util.EnumMap;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state and is never instantiated, so every value is read through the getters
 * below.
 */
public final class CataclysmConfig {
    /**
     * Assigned last in the static block, after every define call. Its isLoaded() result chooses
     * between file values and built-in defaults in every getter.
     */
    public static final ModConfigSpec SPEC;
    /**
     * The static loop fills one entry for every Ability constant, so cost(a) finds a handle for
     * any ability once the class is initialized.
     */
    private static final EnumMap<Ability, ModConfigSpec.IntValue> COSTS = new EnumMap<>(Ability.class);
    /**
     * ANCHOR_RANGE is defined inside the "scylla" section, so its key in the file sits under
     * scylla rather than ceraunus.
     */
    private static final ModConfigSpec.IntValue BOLT_WARMUP, ANCHOR_RANGE;
    private static final ModConfigSpec.BooleanValue HARBINGER_FIRE, IGNIS_FIRE;
    private static final ModConfigSpec.IntValue HARBINGER_RANGE;
    private static final ModConfigSpec.IntValue GUARDIAN_BULLET_DELAY;
    private static final ModConfigSpec.IntValue GUARDIAN_VORTEX_LIFETIME;
    private static final ModConfigSpec.IntValue GUARDIAN_ACTION_RANGE;
    private static final ModConfigSpec.DoubleValue AUGMENT_FRACTION, AUGMENT_MIN, AUGMENT_MAX;
    private static final ModConfigSpec.BooleanValue CAP_HEALTH_DAMAGE;
    private static final ModConfigSpec.IntValue AMPLIFY_COST;
    private static final ModConfigSpec.DoubleValue BOLT_DAMAGE;
    /**
     * Only VOID_RUNE and FLAME_JET are put into this map and into GROUND_WARMUP, so callers of
     * groundDamage and groundWarmup must pass one of those two abilities.
     */
    private static final EnumMap<Ability, ModConfigSpec.DoubleValue> GROUND_DAMAGE = new EnumMap<>(Ability.class);
    private static final EnumMap<Ability, ModConfigSpec.IntValue> GROUND_WARMUP = new EnumMap<>(Ability.class);
    private static final ModConfigSpec.DoubleValue ANCHOR_DAMAGE, WAVE_DAMAGE;
    private static final ModConfigSpec.IntValue WAVE_LIFETIME;
    private static final ModConfigSpec.DoubleValue FLARE_DIRECT_DAMAGE, FLARE_JET_DAMAGE, QUAKE_RADIUS, ABSORPTION_HEAL, CHARGE_SPEED;
    private static final ModConfigSpec.IntValue LAVA_LIFETIME;
    private static final ModConfigSpec.IntValue FRACTURE_DURATION;
    private static final ModConfigSpec.IntValue LAVA_WALKING_DURATION;
    private static final ModConfigSpec.BooleanValue COOLDOWNS, CREATIVE_COOLDOWN;
    private static final EnumMap<Ability, ModConfigSpec.IntValue> COOLDOWN_TICKS = new EnumMap<>(Ability.class);
    private static final ModConfigSpec.DoubleValue SCYLLA_SPEAR, SCYLLA_STORM, SCYLLA_FIELD, SCYLLA_SNAKE, SCYLLA_HP;
    private static final ModConfigSpec.IntValue SCYLLA_DELAY, SCYLLA_FIELD_DURATION, SCYLLA_CLOUD_WARMUP, WATER_WALKING_DURATION;
    private static final ModConfigSpec.DoubleValue ANCHOR_PULL_SPEED;
    private static final ModConfigSpec.IntValue REMNANT_STORM_LIFETIME;
    private static final ModConfigSpec.IntValue RAGE_DECAY;
    private static final ModConfigSpec.IntValue RAGE_GAIN;
    private static final ModConfigSpec.IntValue HALBERD_WARMUP;

    static {
        // Every push below is matched by a pop before build(), so each group of keys ends up in
        // its own named section of the file.
        var b = new ModConfigSpec.Builder();
        b.push("mana");
        for (Ability a : Ability.values())
            COSTS.put(a, b.comment("Ars mana per actual launch or repeated impact.").defineInRange(a.id, a.mana, 0, 100000));
        AMPLIFY_COST = b.defineInRange("per_amplify", 10, 0, 100000);
        b.pop();
        b.push("bolt_strike");
        BOLT_DAMAGE = b.comment("Addon balance value for native bolt entity base damage.").defineInRange("damage", 16.0, 0.0, 100000.0);
        BOLT_WARMUP = b.comment("Native warmup ticks; damage follows 12 ticks later.").defineInRange("warmup_ticks", 34, 0, 1200);
        b.pop();
        // Creates one section per ground ability, named by its id, each holding the same two keys:
        // damage and warmup_ticks.
        for (Ability a : new Ability[] {Ability.VOID_RUNE, Ability.FLAME_JET}) {
            b.push(a.id);
            // The lower bound of -1 is the sentinel value. groundDamage turns any negative value
            // into the Cataclysm config value for that ability.
            GROUND_DAMAGE.put(a, b.comment("Damage per native hit. -1 follows Cataclysm's own ability configuration.").defineInRange("damage", -1.0, -1.0, 100000.0));
            GROUND_WARMUP.put(a, b.comment("Initial delay; native attack animation then proceeds normally.").defineInRange("warmup_ticks", 10, 0, 1200));
            b.pop();
        }
        b.push("ceraunus");
        // A value of -1 is resolved in anchorDamage as 1.0 plus the Ceraunus attack damage from
        // the Cataclysm config.
        ANCHOR_DAMAGE = b.comment("-1 uses Ceraunus weapon attack damage plus the player's native base 1, without caster melee gear scaling.").defineInRange("damage", -1.0, -1.0, 100000.0);
        b.pop();
        b.push("wave");
        // Unlike the other -1 fields, this one defaults to 9.0, so the Ceraunus fallback is used
        // only when a file sets -1 explicitly.
        WAVE_DAMAGE = b.comment("Default 9 matches Scylla's base wave damage. -1 follows the Ceraunus weapon wave configuration.").defineInRange("damage", 9.0, -1.0, 100000.0);
        // The lower bound is 40, so a file cannot shorten a one-shot wave below 40 ticks.
        WAVE_LIFETIME = b.comment("Native wave lifespan for one-shot carriers before Extend Time (+50% per modifier); repeating carriers follow their own lifespan.").defineInRange("lifetime_ticks", 80, 40, 1200);
        b.pop();
        b.push("flare_bomb");
        FLARE_DIRECT_DAMAGE = b.comment("Direct native hit damage; Harm amplification also applies to the generated jets.").defineInRange("direct_damage", 7.0, 0.0, 100000.0);
        FLARE_JET_DAMAGE = b.comment("Damage per generated jet; each impact creates the native four-arm pattern, up to 40 jets.").defineInRange("jet_damage", 7.0, 0.0, 100000.0);
        b.pop();
        b.push("monstrosity");
        QUAKE_RADIUS = b.comment("Native Boss quake centered at the resolved location.").defineInRange("quake_radius", 6.25, 1.0, 32.0);
        ABSORPTION_HEAL = b.comment("Healing per absorption wave that actually removes lava. There are three native waves.").defineInRange("absorption_heal", 15.0, 0.0, 100000.0);
        CHARGE_SPEED = b.comment("Horizontal blocks per tick during the collision-limited shoulder charge.").defineInRange("charge_speed", 0.75, 0.1, 2.0);
        LAVA_LIFETIME = b.comment("Lifetime of each native grounded lava bomb; managed sources cannot spread.").defineInRange("lava_lifetime_ticks", 200, 1, 1200);
        b.pop();
        b.push("bone_fracture");
        FRACTURE_DURATION = b.comment("Base duration of the native fracture effect, before duration augments.").defineInRange("duration_ticks", 100, 2, 1200);
        b.pop();
        b.push("lava_walking");
        LAVA_WALKING_DURATION = b.comment("Base duration of lava surface walking and lava/burning protection; crouching allows diving.").defineInRange("duration_ticks", 600, 2, 1200);
        b.pop();
        b.push("scylla");
        SCYLLA_SPEAR = b.comment("Direct damage for both native spears; -1 follows Scylla SpearDamage.").defineInRange("spear_damage", -1.0, -1.0, 100000.0);
        SCYLLA_STORM = b.comment("Base damage per lightning strike; -1 follows Scylla LightningStormDamage.").defineInRange("storm_damage", -1.0, -1.0, 100000.0);
        SCYLLA_FIELD = b.comment("Damage per native electric-field hit; -1 follows Scylla LightningAreaDamage.").defineInRange("field_damage", -1.0, -1.0, 100000.0);
        SCYLLA_SNAKE = b.comment("Damage per serpent strike; -1 follows Scylla SnakeDamage.").defineInRange("serpent_damage", -1.0, -1.0, 100000.0);
        // The range is -1..1 because the value is a fraction of maximum health; -1 again selects
        // the Cataclysm value.
        SCYLLA_HP = b.comment("Maximum-health fraction added by lightning storms; -1 follows Scylla StormHpDamage.").defineInRange("storm_health_fraction", -1.0, -1.0, 1.0);
        SCYLLA_DELAY = b.comment("Initial delay for the standalone storm, before its native strike animation.").defineInRange("storm_delay_ticks", 10, 0, 1200);
        SCYLLA_FIELD_DURATION = b.comment("Standalone electric field duration before duration augments; radius shrinks across this interval.").defineInRange("field_duration_ticks", 160, 20, 1200);
        SCYLLA_CLOUD_WARMUP = b.comment("Cloud formation delay before native water/lightning spear rain. Default shortens the Boss windup; use 115 for native timing.").defineInRange("cloud_warmup_ticks", 40, 0, 1200);
        // The range 4..128 limits the lookup distance whatever the file contains.
        ANCHOR_RANGE = b.comment("Sight distance of the action hook, re-sampled when the anchor launches; never loads chunks.").defineInRange("anchor_range", 64, 4, 128);
        ANCHOR_PULL_SPEED = b.comment("Blocks per tick for the collision-limited anchor plunge pull.").defineInRange("anchor_pull_speed", 2.0, 0.1, 3.0);
        WATER_WALKING_DURATION = b.comment("Water surface walking duration before time augments.").defineInRange("water_walking_duration_ticks", 600, 2, 1200);
        b.pop();
        b.push("harbinger");
        HARBINGER_FIRE = b.comment("Allow managed laser impacts to place fire; entity ignition still follows native behavior. No glass destruction or EMP reset.").define("terrain_fire", false);
        HARBINGER_RANGE = b.comment("Loaded, visible target ray for native homing launches.").defineInRange("homing_range", 48, 4, 128);
        b.pop();
        b.push("ignis");
        IGNIS_FIRE = b.comment("Allow native Ignis explosions to leave terrain fire; block destruction remains disabled.").define("terrain_fire", false);
        b.pop();
        b.push("ender_guardian");
        GUARDIAN_ACTION_RANGE = b.comment("Maximum target distance for Guardian actor actions; never loads extra chunks.").defineInRange("action_target_range", 32, 4, 128);
        GUARDIAN_BULLET_DELAY = b.comment("Preparation ticks before the bullet leaves its staging position. Special Ars trajectories keep their own motion.").defineInRange("bullet_preparation_ticks", 30, 1, 200);
        GUARDIAN_VORTEX_LIFETIME = b.comment("Native vortex lifespan before duration augments; collapse explodes without terrain damage.").defineInRange("vortex_lifetime_ticks", 300, 40, 1200);
        b.pop();
        b.push("maledictus");
        // The maximum of 72000 matches the cooldown tick ceiling used further down.
        RAGE_DECAY = b.comment("Ticks before losing one rage level; gaining rage refreshes this interval. Maximum five levels.").defineInRange("rage_decay_ticks", 200, 1, 72000);
        RAGE_GAIN = b.comment("Rage levels gained by the active glyph before potency augments.").defineInRange("rage_stacks_per_cast", 1, 1, 5);
        HALBERD_WARMUP = b.comment("Initial ground-halberd delay before its native animation and damage window.").defineInRange("halberd_warmup_ticks", 10, 0, 1200);
        b.pop();
        b.push("ancient_remnant");
        REMNANT_STORM_LIFETIME = b.comment("Base lifetime of the three native Boss storms, before duration augments.").defineInRange("storm_lifetime_ticks", 300, 20, 1200);
        b.pop();
        b.push("cooldowns");
        // Defaults to true, and cooldownsEnabled() also returns true while the spec is unloaded.
        COOLDOWNS = b.comment("Gate new active uses through Conflux; existing trajectories keep running.").define("enabled", true);
        // Defaults to false, and creativeCooldown() also returns false while the spec is unloaded.
        CREATIVE_COOLDOWN = b.define("creative_cooldown", false);
        // Opens a "ticks" subsection inside "cooldowns", which is why two pops follow the loop.
        b.push("ticks");
        for (Ability a : Ability.values())
            COOLDOWN_TICKS.put(a, b.defineInRange(a.id, defaultCooldown(a), 0, 72000));
        b.pop();
        b.pop();
        b.push("damage");
        // Defaults to true. The getter keeps that default before loading by using !isLoaded() ||
        // value.
        CAP_HEALTH_DAMAGE = b.comment("Cap otherwise uncapped target maximum-health damage at the fixed damage of the same hit, before augments and Ars scaling. Only addon casts; false preserves native formulas and existing native caps.").define("cap_health_damage", true);
        b.pop();
        b.push("damage_augments");
        AUGMENT_FRACTION = b.comment("Base native hit fraction per Amplify/Dampen, before Ars equipment scaling. Each hit segment uses its own unaugmented base.").defineInRange("fraction", 0.2, 0.0, 1.0);
        AUGMENT_MIN = b.defineInRange("minimum", 2.0, 0.0, 100000.0);
        // Both bounds share the range 0..100000. The spec does not relate the minimum key to the
        // maximum key.
        AUGMENT_MAX = b.defineInRange("maximum", 10.0, 0.0, 100000.0);
        b.pop();
        // Building here freezes the key layout. A define call placed after this line would not
        // become part of SPEC.
        SPEC = b.build();
    }

    /**
     * Same pattern for each getter: read the handle when SPEC is loaded, otherwise return the
     * literal that matches the defineInRange default above.
     */
    public static int remnantStormLifetime() { return SPEC.isLoaded() ? REMNANT_STORM_LIFETIME.get() : 300; }
    public static int rageDecay() { return SPEC.isLoaded() ? RAGE_DECAY.get() : 200; }
    public static int rageGain() { return SPEC.isLoaded() ? RAGE_GAIN.get() : 1; }
    public static int halberdWarmup() { return SPEC.isLoaded() ? HALBERD_WARMUP.get() : 10; }
    /**
     * Unloaded, this returns a.mana, the same default the COSTS entry was defined with.
     */
    public static int cost(Ability a) { return SPEC.isLoaded() ? COSTS.get(a).get() : a.mana; }
    /**
     * Written as a disjunction so an unloaded spec yields true, matching the define default.
     */
    public static boolean capHealthDamage() { return !SPEC.isLoaded() || CAP_HEALTH_DAMAGE.get(); }
    public static int amplifyCost() { return SPEC.isLoaded() ? AMPLIFY_COST.get() : 10; }
    /**
     * The stored value is a double and is narrowed to float for callers. The unloaded fallback is
     * the same 16.
     */
    public static float boltDamage() { return SPEC.isLoaded() ? BOLT_DAMAGE.get().floatValue() : 16F; }
    public static int boltWarmup() { return SPEC.isLoaded() ? BOLT_WARMUP.get() : 34; }
    /**
     * Resolves a ground ability's damage from the file value, or from the Cataclysm config when
     * that value is negative.
     */
    public static float groundDamage(Ability ability) {
        // Unloaded, -1.0 is used, so damage always falls through to the Cataclysm value until the
        // file loads.
        double v = SPEC.isLoaded() ? GROUND_DAMAGE.get(ability).get() : -1.0;
        // Example: a file value of 12.0 returns 12.0F. A value of -1 for FLAME_JET returns
        // CMCommonConfig.NetheriteMonstrosity.FlameJetDamage.
        return (float) (v >= 0 ? v : switch (ability) {
            case VOID_RUNE -> CMCommonConfig.VoidCore.runeDamage;
            case FLAME_JET -> CMCommonConfig.NetheriteMonstrosity.FlameJetDamage;
            // This branch throws only when the sentinel path is taken for an ability other than
            // the two ground abilities.
            default -> throw new IllegalArgumentException("Not a ground effect: " + ability);
        });
    }
    /**
     * Unloaded, this returns 10 for any ability. Loaded, the map holds handles only for the two
     * ground abilities.
     */
    public static int groundWarmup(Ability ability) { return SPEC.isLoaded() ? GROUND_WARMUP.get(ability).get() : 10; }
    /**
     * Example: with a file value of -1 and a Ceraunus attackDamage of 9, the result is 1.0 + 9 =
     * 10.0F. With a file value of 14, it returns 14.0F.
     */
    public static float anchorDamage() { double v = SPEC.isLoaded() ? ANCHOR_DAMAGE.get() : -1.0; return (float) (v >= 0 ? v : 1.0 + CMCommonConfig.Ceraunus.attackDamage); }
    /**
     * The unloaded fallback is 9.0, not -1, so before loading the Ceraunus wave value is never
     * consulted.
     */
    public static float waveDamage() { double v = SPEC.isLoaded() ? WAVE_DAMAGE.get() : 9.0; return (float) (v >= 0 ? v : CMCommonConfig.Ceraunus.waveDamage); }
    public static int waveLifetime() { return SPEC.isLoaded() ? WAVE_LIFETIME.get() : 80; }
    public static float flareDirectDamage() { return SPEC.isLoaded() ? FLARE_DIRECT_DAMAGE.get().floatValue() : 7F; }
    public static float flareJetDamage() { return SPEC.isLoaded() ? FLARE_JET_DAMAGE.get().floatValue() : 7F; }
    /**
     * Supplies the built-in cooldown for each ability in ticks. It is used both as the spec
     * default and as the unloaded fallback.
     */
    private static int defaultCooldown(Ability ability) {
        return switch (ability) {
            // Several abilities here map explicitly to 0, the same value the default branch gives
            // any ability not listed.
            case PHANTOM_HALBERD -> 0; case ABYSS_MARK -> 160; case ABYSS_ORB -> 0; case ABYSS_MINE -> 20; case ABYSS_BLAST -> 200;
            case ABYSS_BOMBARDMENT -> 160; case LASER_BOLT -> 0; case WITHER_SMOKE -> 20; case WITHER_MISSILE -> 60; case HOMING_MISSILE -> 80;
            case WITHER_HOWITZER -> 160; case MISSILE_SALVO -> 60; case HOWITZER_VOLLEY -> 80; case DEATH_LASER -> 200; case HARBINGER_CHARGE -> 80;
            case IGNIS_FIREBALL_ARRAY -> 160; case IGNIS_EARTH_SHUDDERS -> 240; case IGNIS_FLAME_STRIKE -> 120; case IGNIS_BLADE_FIREBALLS -> 120;
            case IGNIS_ABYSS_FIREBALL -> 80; case IGNIS_FIREBALL -> 40; case IGNIS_AIR_SMASH -> 160; case IGNIS_REINFORCED_SMASH -> 300;
            case IGNIS_SWORD_COMBO -> 240; case IGNIS_ULTIMATE -> 400; case VOID_SCATTER_ARROW -> 40; case VOID_HOWITZER -> 120; case VOID_VORTEX -> 300; case PRIEST_GLARE -> 160;
            case SHOULDER_CHECK -> 80; case EARTHQUAKE -> 160; case LAVA_BOMB -> 100; case FISSURE -> 200; case FLAME_RING -> 200; case LAVA_ABSORPTION -> 400; case MONSTROUS -> 350;
            case WATER_SPEAR -> 40; case LIGHTNING_SPEAR -> 60; case STORM_SERPENT -> 120; case LIGHTNING_STORM -> 80; case LIGHTNING_FIELD -> 100; case STORM_BURST -> 240; case SPARK -> 60; case THUNDER_CLOUD -> 400; case LIGHTNING_ROW -> 200; case THUNDER_COMBO -> 360;
            case ANCHOR_SPIN -> 240; case ANCHOR_LEAP -> 300; case CERAUNUS -> 40; case FLARE_BOMB -> 160; case WAVE -> 100;
            case GUARDIAN_BULLET -> 0; case GUARDIAN_BLINK -> 120; case GUARDIAN_ROCKET_PUNCH -> 100; case GRAVITY_PUNCH -> 80; case GUARDIAN_UPPERCUT -> 200; case GUARDIAN_AIR_STRIKE -> 240; case GUARDIAN_STOMP -> 200;
            case MALEDICTUS_UPPERCUT -> 80; case PHANTOM_SPIRAL -> 120; case MALEDICTUS_SHOCKWAVE -> 100; case PHANTOM_AERIAL_VOLLEY -> 100; case MALEDICTUS_AERIAL_SMASH -> 100; case MALEDICTUS_SPIN_SLASHES -> 100; case MALEDICTUS_MELEE_COMBO -> 80; case SOUL_BURST -> 150; case MALEDICTUS_RUSH -> 80; case PHANTOM_RINGS -> 100; case HALBERD_CLEAVE -> 250;
            case DESERT_STELE_ARRAY -> 320; case ASHEN_BREATH -> 80; case REMNANT_TRIPLE_QUAKE -> 200; case SANDSTORM_RING -> 240; case REMNANT_CHARGE -> 240; case REMNANT_STOMP -> 160; case BONE_STORM -> 160; case REMNANT_TAIL_SWEEP -> 160;
            case ABYSS_MINEFIELD -> 240; case DIMENSIONAL_RIFT -> 400; case TIDAL_TENTACLE -> 100; case ABYSS_TRIPLE_BLAST -> 240; case ABYSS_ORB_ARRAY -> 160; case ABYSS_BOMBARDMENT_ARRAY -> 400;
            case BERSERKER_CROSS_SLASH -> 60; case BERSERKER_SPIN -> 160; case BERSERKER_SWORD_DANCE -> 80; case APTRGANGR_SMASH -> 80;
            // Abilities without a case, such as ones added to the enum later, get 0 through this
            // branch.
            default -> 0;
        };
    }
    /**
     * Unloaded, this calls defaultCooldown directly. Loaded, it reads the per-ability handle that
     * the loop created for every constant.
     */
    public static int cooldownTicks(Ability ability) { return SPEC.isLoaded() ? COOLDOWN_TICKS.get(ability).get() : defaultCooldown(ability); }
    public static boolean cooldownsEnabled() { return !SPEC.isLoaded() || COOLDOWNS.get(); }
    /**
     * Returns true only when the spec is loaded and the file enables it, so creative players see
     * the false default until loading.
     */
    public static boolean creativeCooldown() { return SPEC.isLoaded() && CREATIVE_COOLDOWN.get(); }
    public static double quakeRadius() { return SPEC.isLoaded() ? QUAKE_RADIUS.get() : 6.25; }
    public static float absorptionHeal() { return SPEC.isLoaded() ? ABSORPTION_HEAL.get().floatValue() : 15F; }
    public static double chargeSpeed() { return SPEC.isLoaded() ? CHARGE_SPEED.get() : 0.75; }
    public static int lavaLifetime() { return SPEC.isLoaded() ? LAVA_LIFETIME.get() : 200; }
    public static int fractureDuration() { return SPEC.isLoaded() ? FRACTURE_DURATION.get() : 100; }
    public static int lavaWalkingDuration() { return SPEC.isLoaded() ? LAVA_WALKING_DURATION.get() : 600; }
    /**
     * Shared resolver for the Scylla values. A negative configured value, or an unloaded spec,
     * selects the standalone Cataclysm value.
     */
    private static float scyllaValue(ModConfigSpec.DoubleValue value, double standalone) {
        // Using -1.0 when unloaded sends every Scylla getter to its Cataclysm fallback before the
        // file is read.
        double v = SPEC.isLoaded() ? value.get() : -1.0;
        // Example: a file value of -1 for spear damage returns CMCommonConfig.Scylla.SpearDamage
        // as a float. A file value of 5.5 returns 5.5F.
        return (float) (v >= 0 ? v : standalone);
    }
    public static float scyllaSpearDamage() { return scyllaValue(SCYLLA_SPEAR, CMCommonConfig.Scylla.SpearDamage); }
    public static float scyllaStormDamage() { return scyllaValue(SCYLLA_STORM, CMCommonConfig.Scylla.LightningStormDamage); }
    public static float scyllaFieldDamage() { return scyllaValue(SCYLLA_FIELD, CMCommonConfig.Scylla.LightningAreaDamage); }
    public static float scyllaSnakeDamage() { return scyllaValue(SCYLLA_SNAKE, CMCommonConfig.Scylla.SnakeDamage); }
    /**
     * The same resolver is reused for a health fraction, so a file value of 0.1 yields 0.1F rather
     * than a damage amount.
     */
    public static float scyllaHpDamage() { return scyllaValue(SCYLLA_HP, CMCommonConfig.Scylla.StormHpDamage); }
    public static int scyllaStormDelay() { return SPEC.isLoaded() ? SCYLLA_DELAY.get() : 10; }
    public static int scyllaFieldDuration() { return SPEC.isLoaded() ? SCYLLA_FIELD_DURATION.get() : 160; }
    public static int scyllaCloudWarmup() { return SPEC.isLoaded() ? SCYLLA_CLOUD_WARMUP.get() : 40; }
    public static int waterWalkingDuration() { return SPEC.isLoaded() ? WATER_WALKING_DURATION.get() : 600; }
    public static int anchorRange() { return SPEC.isLoaded() ? ANCHOR_RANGE.get() : 64; }
    public static double anchorPullSpeed() { return SPEC.isLoaded() ? ANCHOR_PULL_SPEED.get() : 2.0; }
    /**
     * Both terrain-fire getters use && so fire stays off until the loaded file turns it on.
     */
    public static boolean harbingerTerrainFire() { return SPEC.isLoaded() && HARBINGER_FIRE.get(); }
    public static int harbingerRange() { return SPEC.isLoaded() ? HARBINGER_RANGE.get() : 48; }
    public static boolean ignisTerrainFire() { return SPEC.isLoaded() && IGNIS_FIRE.get(); }
    public static int guardianActionRange() { return SPEC.isLoaded() ? GUARDIAN_ACTION_RANGE.get() : 32; }
    public static int guardianBulletDelay() { return SPEC.isLoaded() ? GUARDIAN_BULLET_DELAY.get() : 30; }
    public static int guardianVortexLifetime() { return SPEC.isLoaded() ? GUARDIAN_VORTEX_LIFETIME.get() : 300; }
    /**
     * The fraction and the minimum and maximum below are read independently; any combining of them
     * happens in the callers.
     */
    public static double damageAugmentFraction() { return SPEC.isLoaded() ? AUGMENT_FRACTION.get() : 0.2; }
    public static double damageAugmentMin() { return SPEC.isLoaded() ? AUGMENT_MIN.get() : 2.0; }
    public static double damageAugmentMax() { return SPEC.isLoaded() ? AUGMENT_MAX.get() : 10.0; }
    /**
     * A private constructor prevents instantiation; only the static members are meant to be used.
     */
    private CataclysmConfig() {}
}
