/*
 * Enumerates the Cataclysm abilities that glyphs are built from. Each constant carries a lowercase
 * id, a display name and a mana number, and series() maps every constant to the group it belongs
 * to. AbilityHints reads these constants to pick glyph tags and, for a few of them, a condition,
 * so the constant list, series() and AbilityHints.tags have to grow together.
 */
package dev.dalvaza;

/** One castable Cataclysm ability that gets glyph hints. */
public enum Ability {
    // Amethyst Crab
    AMETHYST_CLUSTER("amethyst_cluster", "Amethyst Cluster", 60),
    // Lionfish
    LIONFISH_SPIKE("lionfish_spike", "Lionfish Spike", 25),
    /**
     * series(), not the grouping comments, decides each constant's group. From BOLT_STRIKE down to
     * WATER_WALKING, VOID_RUNE maps to ENDER_GOLEM. FLAME_JET, FLARE_BOMB, LAVA_BOMB, EARTHQUAKE,
     * FISSURE, FLAME_RING, SHOULDER_CHECK, LAVA_ABSORPTION, MONSTROUS, BONE_FRACTURE and
     * LAVA_WALKING map to MONSTROSITY, and the rest map to SCYLLA.
     */
    BOLT_STRIKE("bolt_strike", "Bolt Strike", 80),
    /**
     * This is the lowest mana number in the list, 20. LIONFISH_SPIKE, ASHEN_BREATH and
     * BLAZING_BONE follow at 25, and values run up to IGNIS_ULTIMATE's 900.
     */
    VOID_RUNE("void_rune", "Void Rune", 20),
    FLAME_JET("flame_jet", "Flame Jet", 50),
    CERAUNUS("ceraunus", "Ceraunus", 60),
    WAVE("wave", "Wave", 90),
    FLARE_BOMB("flare_bomb", "Flare Bomb", 180),
    LAVA_BOMB("lava_bomb", "Lava Bomb", 180),
    /**
     * The id and the display name need not match. This constant's id is "earthquake" but its name
     * is "Monstrous Quake", and FISSURE's name is "Earthbreaker", so matching on id and matching
     * on name compare different strings.
     */
    EARTHQUAKE("earthquake", "Monstrous Quake", 220),
    FISSURE("fissure", "Earthbreaker", 240),
    FLAME_RING("flame_ring", "Flame Rings", 300),
    SHOULDER_CHECK("shoulder_check", "Shoulder Check", 160),
    LAVA_ABSORPTION("lava_absorption", "Lava Absorption", 300),
    MONSTROUS("monstrous", "Monstrous", 120),
    BONE_FRACTURE("bone_fracture", "Bone Fracture", 40),
    LAVA_WALKING("lava_walking", "Lava Walking", 80),
    WATER_SPEAR("water_spear", "Water Spear", 90),
    LIGHTNING_SPEAR("lightning_spear", "Lightning Spear", 110),
    STORM_SERPENT("storm_serpent", "Storm Serpents", 160),
    LIGHTNING_STORM("lightning_storm", "Lightning Storm", 180),
    LIGHTNING_FIELD("lightning_field", "Lightning Field", 160),
    STORM_BURST("storm_burst", "Stormburst", 500),
    SPARK("spark", "Electric Spark", 120),
    THUNDER_CLOUD("thunder_cloud", "Thundercloud", 650),
    LIGHTNING_ROW("lightning_row", "Lightning Rows", 320),
    THUNDER_COMBO("thunder_combo", "Thunderstrike Combo", 700),
    ANCHOR_SPIN("anchor_spin", "Anchor Whirl", 300),
    ANCHOR_LEAP("anchor_leap", "Anchor Plunge", 600),
    WATER_WALKING("water_walking", "Water Walking", 60),
    // Harbinger
    LASER_BOLT("laser_bolt", "Laser Bolt", 40),
    WITHER_MISSILE("wither_missile", "Wither Missile", 90),
    HOMING_MISSILE("homing_missile", "Homing Missile", 120),
    WITHER_HOWITZER("wither_howitzer", "Wither Howitzer", 200),
    DEATH_LASER("death_laser", "Death Laser", 60),
    HARBINGER_CHARGE("harbinger_charge", "Harbinger Charge", 180),
    HOWITZER_VOLLEY("howitzer_volley", "Howitzer Volley", 400),
    MISSILE_SALVO("missile_salvo", "Missile Salvo", 240),
    WITHER_SMOKE("wither_smoke", "Wither Smoke", 40),
    // Ender Guardian
    GUARDIAN_BULLET("guardian_bullet", "Guardian Bullet", 45),
    VOID_VORTEX("void_vortex", "Void Vortex", 220),
    GUARDIAN_STOMP("guardian_stomp", "Guardian Stomp", 320),
    GRAVITY_PUNCH("gravity_punch", "Gravity Punch", 160),
    GUARDIAN_UPPERCUT("guardian_uppercut", "Guardian Uppercut Combo", 420),
    GUARDIAN_BLINK("guardian_blink", "Guardian Blink Strike", 180),
    GUARDIAN_AIR_STRIKE("guardian_air_strike", "Guardian Aerial Slam", 450),
    GUARDIAN_ROCKET_PUNCH("guardian_rocket_punch", "Guardian Rocket Punch", 160),
    // Ignis
    IGNIS_FIREBALL("ignis_fireball", "Ignis Fireball", 120),
    IGNIS_ABYSS_FIREBALL("ignis_abyss_fireball", "Ignis Abyss Fireball", 200),
    IGNIS_BLADE_FIREBALLS("ignis_blade_fireballs", "Ignis Blade Fireballs", 320),
    IGNIS_AIR_SMASH("ignis_air_smash", "Ignis Leaping Smash", 300),
    IGNIS_SWORD_COMBO("ignis_sword_combo", "Ignis Sword Dance", 650),
    IGNIS_FIREBALL_ARRAY("ignis_fireball_array", "Ignis Five-Fireball Array", 650),
    IGNIS_EARTH_SHUDDERS("ignis_earth_shudders", "Ignis Earth Shudders", 600),
    IGNIS_REINFORCED_SMASH("ignis_reinforced_smash", "Ignis Reinforced Leaping Smash", 850),
    IGNIS_ULTIMATE("ignis_ultimate", "Ignis Ultimate Flame Slash", 900),
    IGNIS_FLAME_STRIKE("ignis_flame_strike", "Ignis Flame Strike", 280),
    // Maledictus
    PHANTOM_ARROW("phantom_arrow", "Phantom Arrow", 45),
    PHANTOM_HALBERD("phantom_halberd", "Phantom Halberd", 30),
    CURSED_RAGE("cursed_rage", "Cursed Rage", 30),
    PHANTOM_SPIRAL("phantom_spiral", "Phantom Spiral", 300),
    PHANTOM_RINGS("phantom_rings", "Phantom Rings", 240),
    HALBERD_CLEAVE("halberd_cleave", "Halberd Cleave", 360),
    SOUL_BURST("soul_burst", "Soul Burst", 120),
    MALEDICTUS_AERIAL_SMASH("maledictus_aerial_smash", "Maledictus Aerial Smash", 600),
    PHANTOM_AERIAL_VOLLEY("phantom_aerial_volley", "Phantom Aerial Volley", 180),
    MALEDICTUS_RUSH("maledictus_rush", "Maledictus Rush", 220),
    MALEDICTUS_SHOCKWAVE("maledictus_shockwave", "Maledictus Shockwave", 160),
    MALEDICTUS_UPPERCUT("maledictus_uppercut", "Maledictus Uppercut", 140),
    MALEDICTUS_MELEE_COMBO("maledictus_melee_combo", "Maledictus Melee Combo", 200),
    MALEDICTUS_SPIN_SLASHES("maledictus_spin_slashes", "Maledictus Twin Spin", 180),
    // The Leviathan
    ABYSS_ORB("abyss_orb", "Abyss Orb", 60),
    ABYSS_MINE("abyss_mine", "Abyss Mine", 80),
    ABYSS_BLAST("abyss_blast", "Abyss Blast", 80),
    ABYSS_BOMBARDMENT("abyss_bombardment", "Abyss Bombardment", 300),
    DIMENSIONAL_RIFT("dimensional_rift", "Dimensional Rift", 650),
    TIDAL_TENTACLE("tidal_tentacle", "Tidal Tentacle", 140),
    ABYSS_MINEFIELD("abyss_minefield", "Abyss Minefield", 450),
    ABYSS_BOMBARDMENT_ARRAY("abyss_bombardment_array", "Abyss Bombardment Array", 600),
    ABYSS_ORB_ARRAY("abyss_orb_array", "Abyss Orb Array", 300),
    ABYSS_TRIPLE_BLAST("abyss_triple_blast", "Triple Abyss Blast", 80),
    // Ancient Remnant
    SANDSTORM_RING("sandstorm_ring", "Sandstorm Ring", 280),
    DESERT_STELE("desert_stele", "Desert Stele", 45),
    GROUND_QUAKE("ground_quake", "Ground Quake", 50),
    REMNANT_STOMP("remnant_stomp", "Remnant Shockwave", 240),
    DESERT_STELE_ARRAY("desert_stele_array", "Desert Stele Array", 400),
    REMNANT_TRIPLE_QUAKE("remnant_triple_quake", "Remnant Triple Quake", 420),
    CURSED_SANDSTORM("cursed_sandstorm", "Cursed Sandstorm", 50),
    REMNANT_CHARGE("remnant_charge", "Remnant Charge", 300),
    REMNANT_TAIL_SWEEP("remnant_tail_sweep", "Remnant Tail Sweep", 180),
    // Ignited Revenant
    ASHEN_BREATH("ashen_breath", "Ashen Breath", 25),
    BLAZING_BONE("blazing_bone", "Blazing Bone", 25),
    BONE_STORM("bone_storm", "Bone Storm", 140),
    // Aptrgangr
    AXE_BLADE("axe_blade", "Whirling Axe Blade", 40),
    APTRGANGR_SMASH("aptrgangr_smash", "Aptrgangr Smash", 180),
    // Ignited Berserker
    BERSERKER_CROSS_SLASH("berserker_cross_slash", "Berserker Cross Slash", 90),
    BERSERKER_SWORD_DANCE("berserker_sword_dance", "Berserker Sword Dance", 150),
    BERSERKER_SPIN("berserker_spin", "Berserker Whirl", 180),
    // Deepling
    ABYSS_MARK("abyss_mark", "Abyssal Mark", 320),
    PRIEST_GLARE("priest_glare", "Priest's Glare", 80),
    // Void Weapons
    VOID_HOWITZER("void_howitzer", "Void Howitzer", 350),
    VOID_SCATTER_ARROW("void_scatter_arrow", "Void Scatter Arrow", 120);

    /**
     * For every constant here, id is the constant's name in lower case (EARTHQUAKE gives
     * "earthquake"), while name is a free-form label. This name field is separate from
     * Enum.name(), which still returns the constant's name, such as "EARTHQUAKE".
     */
    public final String id, name;
    /**
     * The constructor does not check this plain int. Every value listed is positive, ranging from
     * 20 to 900.
     */
    public final int mana;

    /**
     * Stores the three arguments unchanged. Nothing rejects a null id or name, a duplicate id, or
     * a zero or negative mana number, so those rules rest on the constant list itself.
     */
    Ability(String id, String name, int mana) {
        this.id = id;
        this.name = name;
        this.mana = mana;
    }

    /**
     * There is one group per source named in the list, and series() returns each of these sixteen
     * values for at least one ability.
     */
    public enum Series {
        AMETHYST_CRAB, LIONFISH, ENDER_GOLEM, MONSTROSITY, SCYLLA,
        HARBINGER, ENDER_GUARDIAN, IGNIS, MALEDICTUS, LEVIATHAN,
        ANCIENT_REMNANT, IGNITED_REVENANT,
        APTRGANGR, IGNITED_BERSERKER, DEEPLING, VOID_WEAPONS
    }

    /**
     * A switch expression over an enum with no default must cover every constant, so an ability
     * added without a case here stops compilation instead of falling through. A duplicate case
     * label is also a compile error, so each constant appears in exactly one case. For example,
     * LAVA_WALKING reaches the MONSTROSITY case and WATER_WALKING the SCYLLA case.
     */
    public Series series() {
        return switch (this) {
            case AMETHYST_CLUSTER -> Series.AMETHYST_CRAB;
            case LIONFISH_SPIKE -> Series.LIONFISH;
            case VOID_RUNE -> Series.ENDER_GOLEM;
            // MONSTROSITY gathers eleven abilities spread over the top of the list rather than a
            // contiguous block, so a constant's position in the enum does not imply its group.
            case FLAME_JET, FLARE_BOMB, LAVA_BOMB, EARTHQUAKE, FISSURE, FLAME_RING,
                    SHOULDER_CHECK, LAVA_ABSORPTION, MONSTROUS, BONE_FRACTURE, LAVA_WALKING -> Series.MONSTROSITY;
            case BOLT_STRIKE, CERAUNUS, WAVE, WATER_SPEAR, LIGHTNING_SPEAR, STORM_SERPENT, LIGHTNING_STORM,
                    LIGHTNING_FIELD, STORM_BURST, SPARK, THUNDER_CLOUD, LIGHTNING_ROW, THUNDER_COMBO,
                    ANCHOR_SPIN, ANCHOR_LEAP, WATER_WALKING -> Series.SCYLLA;
            case LASER_BOLT, WITHER_MISSILE, HOMING_MISSILE, WITHER_HOWITZER, DEATH_LASER,
                    HARBINGER_CHARGE, HOWITZER_VOLLEY, MISSILE_SALVO, WITHER_SMOKE -> Series.HARBINGER;
            case GUARDIAN_BULLET, VOID_VORTEX, GUARDIAN_STOMP, GRAVITY_PUNCH, GUARDIAN_UPPERCUT,
                    GUARDIAN_BLINK, GUARDIAN_AIR_STRIKE, GUARDIAN_ROCKET_PUNCH -> Series.ENDER_GUARDIAN;
            case IGNIS_FIREBALL, IGNIS_ABYSS_FIREBALL, IGNIS_BLADE_FIREBALLS, IGNIS_AIR_SMASH,
                    IGNIS_SWORD_COMBO, IGNIS_FIREBALL_ARRAY, IGNIS_EARTH_SHUDDERS, IGNIS_REINFORCED_SMASH,
                    IGNIS_ULTIMATE, IGNIS_FLAME_STRIKE -> Series.IGNIS;
            case PHANTOM_ARROW, PHANTOM_HALBERD, CURSED_RAGE, PHANTOM_SPIRAL, PHANTOM_RINGS,
                    HALBERD_CLEAVE, SOUL_BURST, MALEDICTUS_AERIAL_SMASH, PHANTOM_AERIAL_VOLLEY,
                    MALEDICTUS_RUSH, MALEDICTUS_SHOCKWAVE, MALEDICTUS_UPPERCUT, MALEDICTUS_MELEE_COMBO,
                    MALEDICTUS_SPIN_SLASHES -> Series.MALEDICTUS;
            case ABYSS_ORB, ABYSS_MINE, ABYSS_BLAST, ABYSS_BOMBARDMENT, DIMENSIONAL_RIFT,
                    TIDAL_TENTACLE, ABYSS_MINEFIELD, ABYSS_BOMBARDMENT_ARRAY, ABYSS_ORB_ARRAY,
                    ABYSS_TRIPLE_BLAST -> Series.LEVIATHAN;
            case SANDSTORM_RING, DESERT_STELE, GROUND_QUAKE, REMNANT_STOMP, DESERT_STELE_ARRAY,
                    REMNANT_TRIPLE_QUAKE, CURSED_SANDSTORM, REMNANT_CHARGE, REMNANT_TAIL_SWEEP -> Series.ANCIENT_REMNANT;
            // The last four groups hold two or three abilities each, matching the short runs under
            // the Ignited Revenant through Void Weapons comments.
            case ASHEN_BREATH, BLAZING_BONE, BONE_STORM -> Series.IGNITED_REVENANT;
            case AXE_BLADE, APTRGANGR_SMASH -> Series.APTRGANGR;
            case BERSERKER_CROSS_SLASH, BERSERKER_SWORD_DANCE, BERSERKER_SPIN -> Series.IGNITED_BERSERKER;
            case ABYSS_MARK, PRIEST_GLARE -> Series.DEEPLING;
            case VOID_HOWITZER, VOID_SCATTER_ARROW -> Series.VOID_WEAPONS;
        };
    }
}
