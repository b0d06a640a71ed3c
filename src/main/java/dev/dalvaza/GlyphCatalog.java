/*
 * Builds one spell glyph per Ability at class load, either a projectile glyph or an effect glyph,
 * and gathers them into two lists: PROJECTILES holds only the projectile glyphs, and ALL holds
 * both kinds sorted by displayOrderKey. register() publishes that ordering key, registers each
 * glyph in ALL with Ars Nouveau's GlyphRegistry, attaches ability hints, then sets up active-cast
 * tracking and the payload validator. configureCarriers() is a separate step. It walks the carrier
 * profiles known at call time and adds every projectile glyph, plus duration augments, to each
 * carrier glyph's compatible augments and descriptions. The fields, the lists and the helpers
 * share only these static constants.
 */
package dev.dalvaza;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.arsconflux.api.glyph.GlyphPresentation;
import dev.arsconflux.api.glyph.SpellValidators;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.casting.CataclysmActiveCasts;
import dev.dalvaza.casting.PayloadValidation;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.glyph.CataclysmProjectileGlyph;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Registry entries for the Cataclysm glyphs.
 */
public final class GlyphCatalog {
    /**
     * Each constant wraps exactly one Ability, and its class decides whether it counts as a
     * projectile or an effect. Java runs static initializers in textual order, so every glyph
     * constant must stay above PROJECTILES and ALL. A constant declared below them would still be
     * null when the lists are built, and List.of would throw a NullPointerException during class
     * initialization.
     */
    public static final CataclysmProjectileGlyph AXE_BLADE = new CataclysmProjectileGlyph(Ability.AXE_BLADE);
    public static final CataclysmEffectGlyph APTRGANGR_SMASH = new CataclysmEffectGlyph(Ability.APTRGANGR_SMASH);
    public static final CataclysmEffectGlyph ASHEN_BREATH = new CataclysmEffectGlyph(Ability.ASHEN_BREATH);
    public static final CataclysmProjectileGlyph BLAZING_BONE = new CataclysmProjectileGlyph(Ability.BLAZING_BONE);
    public static final CataclysmEffectGlyph BONE_STORM = new CataclysmEffectGlyph(Ability.BONE_STORM);

    public static final CataclysmProjectileGlyph AMETHYST = new CataclysmProjectileGlyph(Ability.AMETHYST_CLUSTER);
    public static final CataclysmProjectileGlyph SPIKE = new CataclysmProjectileGlyph(Ability.LIONFISH_SPIKE);
    public static final CataclysmEffectGlyph BOLT = new CataclysmEffectGlyph(Ability.BOLT_STRIKE);
    public static final CataclysmEffectGlyph RUNE = new CataclysmEffectGlyph(Ability.VOID_RUNE);
    public static final CataclysmEffectGlyph JET = new CataclysmEffectGlyph(Ability.FLAME_JET);
    public static final CataclysmProjectileGlyph ANCHOR = new CataclysmProjectileGlyph(Ability.CERAUNUS);
    public static final CataclysmProjectileGlyph WAVE = new CataclysmProjectileGlyph(Ability.WAVE);
    public static final CataclysmProjectileGlyph FLARE = new CataclysmProjectileGlyph(Ability.FLARE_BOMB);
    public static final CataclysmProjectileGlyph LAVA = new CataclysmProjectileGlyph(Ability.LAVA_BOMB);
    public static final CataclysmEffectGlyph QUAKE = new CataclysmEffectGlyph(Ability.EARTHQUAKE);
    public static final CataclysmEffectGlyph FISSURE = new CataclysmEffectGlyph(Ability.FISSURE);
    public static final CataclysmEffectGlyph RINGS = new CataclysmEffectGlyph(Ability.FLAME_RING);
    public static final CataclysmEffectGlyph CHARGE = new CataclysmEffectGlyph(Ability.SHOULDER_CHECK);
    public static final CataclysmEffectGlyph ABSORB = new CataclysmEffectGlyph(Ability.LAVA_ABSORPTION);
    public static final CataclysmEffectGlyph MONSTROUS = new CataclysmEffectGlyph(Ability.MONSTROUS);
    public static final CataclysmEffectGlyph FRACTURE = new CataclysmEffectGlyph(Ability.BONE_FRACTURE);
    public static final CataclysmEffectGlyph LAVA_WALKING = new CataclysmEffectGlyph(Ability.LAVA_WALKING);
    public static final CataclysmProjectileGlyph WATER_SPEAR = new CataclysmProjectileGlyph(Ability.WATER_SPEAR);
    public static final CataclysmProjectileGlyph LIGHTNING_SPEAR = new CataclysmProjectileGlyph(Ability.LIGHTNING_SPEAR);
    public static final CataclysmEffectGlyph SERPENT = new CataclysmEffectGlyph(Ability.STORM_SERPENT);
    public static final CataclysmEffectGlyph STORM = new CataclysmEffectGlyph(Ability.LIGHTNING_STORM);
    public static final CataclysmEffectGlyph FIELD = new CataclysmEffectGlyph(Ability.LIGHTNING_FIELD);
    public static final CataclysmEffectGlyph BURST = new CataclysmEffectGlyph(Ability.STORM_BURST);
    public static final CataclysmProjectileGlyph SPARK = new CataclysmProjectileGlyph(Ability.SPARK);
    public static final CataclysmEffectGlyph CLOUD = new CataclysmEffectGlyph(Ability.THUNDER_CLOUD);
    public static final CataclysmEffectGlyph ROW = new CataclysmEffectGlyph(Ability.LIGHTNING_ROW);
    public static final CataclysmEffectGlyph COMBO = new CataclysmEffectGlyph(Ability.THUNDER_COMBO);
    public static final CataclysmEffectGlyph SPIN = new CataclysmEffectGlyph(Ability.ANCHOR_SPIN);
    public static final CataclysmEffectGlyph LEAP = new CataclysmEffectGlyph(Ability.ANCHOR_LEAP);
    public static final CataclysmEffectGlyph WATER_WALKING = new CataclysmEffectGlyph(Ability.WATER_WALKING);
    public static final CataclysmProjectileGlyph LASER_BOLT = new CataclysmProjectileGlyph(Ability.LASER_BOLT);
    public static final CataclysmProjectileGlyph MISSILE = new CataclysmProjectileGlyph(Ability.WITHER_MISSILE);
    public static final CataclysmProjectileGlyph HOMING = new CataclysmProjectileGlyph(Ability.HOMING_MISSILE);
    public static final CataclysmProjectileGlyph HOWITZER = new CataclysmProjectileGlyph(Ability.WITHER_HOWITZER);
    public static final CataclysmEffectGlyph DEATH_LASER = new CataclysmEffectGlyph(Ability.DEATH_LASER);
    public static final CataclysmEffectGlyph HARBINGER_CHARGE = new CataclysmEffectGlyph(Ability.HARBINGER_CHARGE);
    public static final CataclysmEffectGlyph HOWITZER_VOLLEY = new CataclysmEffectGlyph(Ability.HOWITZER_VOLLEY);
    public static final CataclysmEffectGlyph MISSILE_SALVO = new CataclysmEffectGlyph(Ability.MISSILE_SALVO);
    public static final CataclysmEffectGlyph SMOKE = new CataclysmEffectGlyph(Ability.WITHER_SMOKE);
    public static final CataclysmProjectileGlyph GUARDIAN_BULLET = new CataclysmProjectileGlyph(Ability.GUARDIAN_BULLET);
    public static final CataclysmEffectGlyph VORTEX = new CataclysmEffectGlyph(Ability.VOID_VORTEX);
    public static final CataclysmEffectGlyph GUARDIAN_STOMP = new CataclysmEffectGlyph(Ability.GUARDIAN_STOMP);
    public static final CataclysmEffectGlyph GRAVITY_PUNCH = new CataclysmEffectGlyph(Ability.GRAVITY_PUNCH);
    public static final CataclysmEffectGlyph GUARDIAN_UPPERCUT = new CataclysmEffectGlyph(Ability.GUARDIAN_UPPERCUT);
    public static final CataclysmEffectGlyph GUARDIAN_BLINK = new CataclysmEffectGlyph(Ability.GUARDIAN_BLINK);
    public static final CataclysmEffectGlyph GUARDIAN_AIR_STRIKE = new CataclysmEffectGlyph(Ability.GUARDIAN_AIR_STRIKE);
    public static final CataclysmEffectGlyph GUARDIAN_ROCKET_PUNCH = new CataclysmEffectGlyph(Ability.GUARDIAN_ROCKET_PUNCH);

    public static final CataclysmProjectileGlyph IGNIS_FIREBALL = new CataclysmProjectileGlyph(Ability.IGNIS_FIREBALL);
    public static final CataclysmProjectileGlyph IGNIS_ABYSS_FIREBALL = new CataclysmProjectileGlyph(Ability.IGNIS_ABYSS_FIREBALL);
    public static final CataclysmEffectGlyph IGNIS_BLADE_FIREBALLS = new CataclysmEffectGlyph(Ability.IGNIS_BLADE_FIREBALLS);
    public static final CataclysmEffectGlyph IGNIS_AIR_SMASH = new CataclysmEffectGlyph(Ability.IGNIS_AIR_SMASH);
    public static final CataclysmEffectGlyph IGNIS_SWORD_COMBO = new CataclysmEffectGlyph(Ability.IGNIS_SWORD_COMBO);
    public static final CataclysmEffectGlyph IGNIS_FIREBALL_ARRAY = new CataclysmEffectGlyph(Ability.IGNIS_FIREBALL_ARRAY);
    public static final CataclysmEffectGlyph IGNIS_EARTH_SHUDDERS = new CataclysmEffectGlyph(Ability.IGNIS_EARTH_SHUDDERS);
    public static final CataclysmEffectGlyph IGNIS_REINFORCED_SMASH = new CataclysmEffectGlyph(Ability.IGNIS_REINFORCED_SMASH);
    public static final CataclysmEffectGlyph IGNIS_ULTIMATE = new CataclysmEffectGlyph(Ability.IGNIS_ULTIMATE);
    public static final CataclysmEffectGlyph IGNIS_FLAME_STRIKE = new CataclysmEffectGlyph(Ability.IGNIS_FLAME_STRIKE);

    public static final CataclysmProjectileGlyph PHANTOM_ARROW = new CataclysmProjectileGlyph(Ability.PHANTOM_ARROW);
    public static final CataclysmEffectGlyph PHANTOM_HALBERD = new CataclysmEffectGlyph(Ability.PHANTOM_HALBERD);
    public static final CataclysmEffectGlyph RAGE = new CataclysmEffectGlyph(Ability.CURSED_RAGE);
    public static final CataclysmEffectGlyph PHANTOM_SPIRAL = new CataclysmEffectGlyph(Ability.PHANTOM_SPIRAL);
    public static final CataclysmEffectGlyph PHANTOM_RINGS = new CataclysmEffectGlyph(Ability.PHANTOM_RINGS);
    public static final CataclysmEffectGlyph HALBERD_CLEAVE = new CataclysmEffectGlyph(Ability.HALBERD_CLEAVE);
    public static final CataclysmEffectGlyph SOUL_BURST = new CataclysmEffectGlyph(Ability.SOUL_BURST);
    public static final CataclysmEffectGlyph MALEDICTUS_AERIAL_SMASH = new CataclysmEffectGlyph(Ability.MALEDICTUS_AERIAL_SMASH);
    public static final CataclysmEffectGlyph PHANTOM_AERIAL_VOLLEY = new CataclysmEffectGlyph(Ability.PHANTOM_AERIAL_VOLLEY);
    public static final CataclysmEffectGlyph MALEDICTUS_RUSH = new CataclysmEffectGlyph(Ability.MALEDICTUS_RUSH);
    public static final CataclysmEffectGlyph MALEDICTUS_SHOCKWAVE = new CataclysmEffectGlyph(Ability.MALEDICTUS_SHOCKWAVE);
    public static final CataclysmEffectGlyph MALEDICTUS_UPPERCUT = new CataclysmEffectGlyph(Ability.MALEDICTUS_UPPERCUT);
    public static final CataclysmEffectGlyph MALEDICTUS_MELEE_COMBO = new CataclysmEffectGlyph(Ability.MALEDICTUS_MELEE_COMBO);
    public static final CataclysmEffectGlyph MALEDICTUS_SPIN_SLASHES = new CataclysmEffectGlyph(Ability.MALEDICTUS_SPIN_SLASHES);

    public static final CataclysmProjectileGlyph ABYSS_ORB = new CataclysmProjectileGlyph(Ability.ABYSS_ORB);
    public static final CataclysmEffectGlyph ABYSS_MINE = new CataclysmEffectGlyph(Ability.ABYSS_MINE);
    public static final CataclysmEffectGlyph ABYSS_BLAST = new CataclysmEffectGlyph(Ability.ABYSS_BLAST);
    public static final CataclysmEffectGlyph ABYSS_BOMBARDMENT = new CataclysmEffectGlyph(Ability.ABYSS_BOMBARDMENT);
    public static final CataclysmEffectGlyph DIMENSIONAL_RIFT = new CataclysmEffectGlyph(Ability.DIMENSIONAL_RIFT);
    public static final CataclysmEffectGlyph TIDAL_TENTACLE = new CataclysmEffectGlyph(Ability.TIDAL_TENTACLE);
    public static final CataclysmEffectGlyph ABYSS_MINEFIELD = new CataclysmEffectGlyph(Ability.ABYSS_MINEFIELD);
    public static final CataclysmEffectGlyph ABYSS_BOMBARDMENT_ARRAY = new CataclysmEffectGlyph(Ability.ABYSS_BOMBARDMENT_ARRAY);
    public static final CataclysmEffectGlyph ABYSS_ORB_ARRAY = new CataclysmEffectGlyph(Ability.ABYSS_ORB_ARRAY);
    public static final CataclysmEffectGlyph ABYSS_TRIPLE_BLAST = new CataclysmEffectGlyph(Ability.ABYSS_TRIPLE_BLAST);

    public static final CataclysmEffectGlyph SANDSTORM_RING = new CataclysmEffectGlyph(Ability.SANDSTORM_RING);
    public static final CataclysmEffectGlyph DESERT_STELE = new CataclysmEffectGlyph(Ability.DESERT_STELE);
    public static final CataclysmProjectileGlyph GROUND_QUAKE = new CataclysmProjectileGlyph(Ability.GROUND_QUAKE);
    public static final CataclysmEffectGlyph REMNANT_CHARGE = new CataclysmEffectGlyph(Ability.REMNANT_CHARGE);
    public static final CataclysmEffectGlyph REMNANT_TAIL_SWEEP = new CataclysmEffectGlyph(Ability.REMNANT_TAIL_SWEEP);
    public static final CataclysmEffectGlyph REMNANT_STOMP = new CataclysmEffectGlyph(Ability.REMNANT_STOMP);
    public static final CataclysmEffectGlyph DESERT_STELE_ARRAY = new CataclysmEffectGlyph(Ability.DESERT_STELE_ARRAY);
    public static final CataclysmEffectGlyph REMNANT_TRIPLE_QUAKE = new CataclysmEffectGlyph(Ability.REMNANT_TRIPLE_QUAKE);
    public static final CataclysmProjectileGlyph CURSED_SANDSTORM = new CataclysmProjectileGlyph(Ability.CURSED_SANDSTORM);
    public static final CataclysmEffectGlyph BERSERKER_CROSS_SLASH = new CataclysmEffectGlyph(Ability.BERSERKER_CROSS_SLASH);
    public static final CataclysmEffectGlyph BERSERKER_SWORD_DANCE = new CataclysmEffectGlyph(Ability.BERSERKER_SWORD_DANCE);
    public static final CataclysmEffectGlyph BERSERKER_SPIN = new CataclysmEffectGlyph(Ability.BERSERKER_SPIN);
    public static final CataclysmEffectGlyph ABYSS_MARK = new CataclysmEffectGlyph(Ability.ABYSS_MARK);
    public static final CataclysmEffectGlyph PRIEST_GLARE = new CataclysmEffectGlyph(Ability.PRIEST_GLARE);
    public static final CataclysmProjectileGlyph VOID_HOWITZER = new CataclysmProjectileGlyph(Ability.VOID_HOWITZER);
    public static final CataclysmProjectileGlyph VOID_SCATTER_ARROW = new CataclysmProjectileGlyph(Ability.VOID_SCATTER_ARROW);

    /**
     * A new projectile glyph must be added here as well as to ALL. Otherwise projectile() throws
     * for its ability and configureCarriers never offers it as a carrier augment. List.of produces
     * an unmodifiable list and rejects null elements.
     */
    public static final List<CataclysmProjectileGlyph> PROJECTILES = List.of(AMETHYST, SPIKE, ANCHOR, WAVE, FLARE, LAVA,
            WATER_SPEAR, LIGHTNING_SPEAR, SPARK, LASER_BOLT, MISSILE, HOMING, HOWITZER,
            GUARDIAN_BULLET, IGNIS_FIREBALL, IGNIS_ABYSS_FIREBALL, PHANTOM_ARROW, ABYSS_ORB, GROUND_QUAKE, CURSED_SANDSTORM, BLAZING_BONE, AXE_BLADE, VOID_HOWITZER, VOID_SCATTER_ARROW);
    /**
     * Only glyphs listed here reach GlyphRegistry, AbilityHints and the presentation order, so
     * every new constant must appear in this list. The literal order does not matter, because the
     * stream re-sorts the entries by displayOrderKey and toList returns an unmodifiable result.
     * All effect glyphs come first, as key prefix "0", then all projectile glyphs, as "1". Within
     * each group entries sort by series ordinal and then by ability ordinal. The sort is stable,
     * so entries with equal keys keep their literal order.
     */
    public static final List<AbstractSpellPart> ALL = List.<AbstractSpellPart>of(BOLT, RUNE, JET, QUAKE, FISSURE, RINGS, CHARGE, ABSORB,
            MONSTROUS, FRACTURE, LAVA_WALKING, SERPENT, STORM, FIELD, BURST, AMETHYST, SPIKE, ANCHOR,
            WAVE, FLARE, LAVA, WATER_SPEAR, LIGHTNING_SPEAR, SPARK, CLOUD, ROW, COMBO, SPIN, LEAP, WATER_WALKING, LASER_BOLT, MISSILE, HOMING, HOWITZER, DEATH_LASER, HARBINGER_CHARGE, HOWITZER_VOLLEY, MISSILE_SALVO, SMOKE,
            GUARDIAN_BULLET, VORTEX, GUARDIAN_STOMP, GRAVITY_PUNCH, GUARDIAN_UPPERCUT, GUARDIAN_BLINK,
            GUARDIAN_AIR_STRIKE, GUARDIAN_ROCKET_PUNCH, IGNIS_FIREBALL, IGNIS_ABYSS_FIREBALL, IGNIS_BLADE_FIREBALLS,
            IGNIS_AIR_SMASH, IGNIS_SWORD_COMBO, IGNIS_FIREBALL_ARRAY, IGNIS_EARTH_SHUDDERS,
            IGNIS_REINFORCED_SMASH, IGNIS_ULTIMATE, IGNIS_FLAME_STRIKE, PHANTOM_ARROW, PHANTOM_HALBERD, RAGE,
            PHANTOM_SPIRAL, PHANTOM_RINGS, HALBERD_CLEAVE, SOUL_BURST, MALEDICTUS_AERIAL_SMASH, PHANTOM_AERIAL_VOLLEY,
            MALEDICTUS_RUSH, MALEDICTUS_SHOCKWAVE, MALEDICTUS_UPPERCUT, MALEDICTUS_MELEE_COMBO,
            MALEDICTUS_SPIN_SLASHES, ABYSS_ORB, ABYSS_MINE, ABYSS_BLAST, ABYSS_BOMBARDMENT, DIMENSIONAL_RIFT,
            TIDAL_TENTACLE, ABYSS_MINEFIELD, ABYSS_BOMBARDMENT_ARRAY, ABYSS_ORB_ARRAY, ABYSS_TRIPLE_BLAST,
            SANDSTORM_RING, DESERT_STELE, GROUND_QUAKE, REMNANT_STOMP, REMNANT_CHARGE,
            REMNANT_TAIL_SWEEP, DESERT_STELE_ARRAY, REMNANT_TRIPLE_QUAKE, CURSED_SANDSTORM,
            ASHEN_BREATH, BLAZING_BONE, BONE_STORM, AXE_BLADE, APTRGANGR_SMASH,
            BERSERKER_CROSS_SLASH, BERSERKER_SWORD_DANCE, BERSERKER_SPIN, ABYSS_MARK, PRIEST_GLARE,
            VOID_HOWITZER, VOID_SCATTER_ARROW).stream()
            .sorted(Comparator.comparing(GlyphCatalog::displayOrderKey)).toList();

    /**
     * Builds a sort key that orders glyphs by kind, then by Ability series, then by Ability
     * declaration order. The keys are compared as strings, so the zero padding is what keeps
     * string order equal to numeric order. This holds while series ordinals stay below 100 and
     * ability ordinals below 1000, since wider numbers would break the fixed-width comparison. The
     * same function is handed to GlyphPresentation in register(), so any spell part may be passed
     * in, not just this catalog's glyphs.
     */
    public static String displayOrderKey(AbstractSpellPart part) {
        Ability ability = part instanceof CataclysmProjectileGlyph projectile ? projectile.ability
                : part instanceof CataclysmEffectGlyph effect ? effect.ability : null;
        // Parts that are neither Cataclysm glyph type get the key "2". Because the character 2
        // sorts after 0 and 1, such parts land after every effect and projectile key produced
        // below.
        if (ability == null)
            return "2";
        // Worked example: an effect glyph whose series ordinal is 3 and whose ability ordinal is
        // 45 gives "0/03/045". A projectile glyph with the same ordinals gives "1/03/045" and
        // therefore sorts after every effect glyph, whatever their ordinals.
        return String.format(Locale.ROOT, "%d/%02d/%03d", part instanceof CataclysmProjectileGlyph ? 1 : 0,
                ability.series().ordinal(), ability.ordinal());
    }

    /**
     * Scans PROJECTILES linearly and matches by enum identity, returning the first glyph whose
     * ability matches. For an ability that only has an effect glyph, such as Ability.BOLT_STRIKE,
     * no element matches. orElseThrow then throws NoSuchElementException, so callers must pass
     * only abilities that have a projectile form.
     */
    public static CataclysmProjectileGlyph projectile(Ability ability) {
        return PROJECTILES.stream().filter(g -> g.ability == ability).findFirst().orElseThrow();
    }

    /**
     * The presentation key is registered before the glyphs themselves, and every glyph is added to
     * GlyphRegistry before any hint is attached to it. The cast-tracking and validator hooks come
     * last. Each forEach walks ALL in its sorted order, so glyphs are registered in display order.
     */
    public static void register() {
        GlyphPresentation.register("cataclysm_nouveau", GlyphCatalog::displayOrderKey);
        ALL.forEach(GlyphRegistry::registerSpell);
        // Anything in ALL that is not a projectile glyph is cast to CataclysmEffectGlyph to read
        // its ability. This holds for the list as written. Adding any other spell part type to ALL
        // would make this line throw ClassCastException during registration.
        ALL.forEach(glyph -> AbilityHints.register(glyph, glyph instanceof CataclysmProjectileGlyph p ? p.ability
                : ((CataclysmEffectGlyph) glyph).ability));
        CataclysmActiveCasts.register();
        // The validator is keyed by an id built through CarrierRegistry.id from a namespaced
        // string. It delegates each check to PayloadValidation.validate.
        SpellValidators.register(CarrierRegistry.id("cataclysm_nouveau:payload_rules"), PayloadValidation::validate);
    }

    /**
     * Only profiles returned by CarrierRegistry.profiles() at the moment of the call are changed;
     * a profile registered later gets none of these augments. The method changes each carrier
     * glyph's own compatibleAugments and augmentDescriptions in place, rather than building
     * copies.
     */
    public static void configureCarriers() {
        for (CarrierProfile profile : CarrierRegistry.profiles()) {
            // A profile with no glyph has nothing to attach augments or descriptions to, so it is
            // skipped.
            if (profile.glyph() == null)
                continue;
            // This call comes before any of the additions below, so the augment state it receives
            // is the carrier glyph's state before this method touches it.
            profile.rememberOriginalAugments(profile.glyph());
            profile.glyph().compatibleAugments.addAll(PROJECTILES);
            // Each projectile form gets a translation key built from its ability id. put
            // overwrites any description the carrier glyph already had for that form.
            for (CataclysmProjectileGlyph form : PROJECTILES)
                profile.glyph().augmentDescriptions.put(form,
                        Component.translatable("cataclysm_nouveau.glyph_desc.glyph_" + form.ability.id));
            // The profile's own augment list is added after the projectile forms, followed by the
            // two duration augments.
            profile.glyph().compatibleAugments.addAll(profile.augments());
            profile.glyph().compatibleAugments.add(AugmentExtendTime.INSTANCE);
            profile.glyph().compatibleAugments.add(AugmentDurationDown.INSTANCE);
            // putIfAbsent keeps a description the carrier glyph already defines for the duration
            // augments, and only fills in this catalog's text when none exists. The projectile
            // form descriptions above always replace the existing text.
            profile.glyph().augmentDescriptions.putIfAbsent(AugmentExtendTime.INSTANCE,
                    Component.translatable("cataclysm_nouveau.augment.duration_up"));
            profile.glyph().augmentDescriptions.putIfAbsent(AugmentDurationDown.INSTANCE,
                    Component.translatable("cataclysm_nouveau.augment.duration_down"));
        }
    }

    /**
     * The class is a static holder only, and the private constructor stops anyone from creating an
     * instance of it.
     */
    private GlyphCatalog() {
    }
}
