/*
 * Gives every Ability a fixed tag set and, for four abilities, a condition on the receiver,
 * recording both under the glyph's registry name. register is the entry point: it hands
 * tags(ability) to GlyphAbilities.declare. Then, only for MONSTROUS, LAVA_WALKING, WATER_WALKING
 * and CURSED_RAGE, it passes a lambda to GlyphConditions.declare, and every other ability gets
 * tags alone.
 */
package dev.dalvaza;

import com.github.L_Ender.cataclysm.init.ModEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.arsconflux.api.glyph.AbilityTags;
import dev.arsconflux.api.glyph.GlyphAbilities;
import dev.arsconflux.api.glyph.GlyphConditions;
import dev.dalvaza.casting.MaledictusRage;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Tags (and the odd runtime predicate) for every glyph built from a Cataclysm ability.
 */
final class AbilityHints {

    private AbilityHints() {}

    /** Declare the ability for a freshly built glyph and attach its predicate, if any. */
    static void register(AbstractSpellPart glyph, Ability ability) {
        // Tags are declared for every ability before the switch, so the switch only adds a
        // condition and never replaces the tag declaration. Both calls key on the same registry
        // name.
        GlyphAbilities.declare(glyph.getRegistryName(), tags(ability));
        switch (ability) {
            // Each condition returns false when receiver is null and ignores caster. For the three
            // status abilities, the condition holds only while the receiver lacks that ability's
            // own effect, so a receiver already under Monstrous, Lava Walking or Water Walking
            // fails it.
            case MONSTROUS -> GlyphConditions.declare(glyph.getRegistryName(),
                    (caster, receiver) -> receiver != null && !receiver.hasEffect(ModEffect.EFFECTMONSTROUS));
            case LAVA_WALKING -> GlyphConditions.declare(glyph.getRegistryName(),
                    (caster, receiver) -> receiver != null && !receiver.hasEffect(CataclysmEffects.LAVA_WALKING));
            case WATER_WALKING -> GlyphConditions.declare(glyph.getRegistryName(),
                    (caster, receiver) -> receiver != null && !receiver.hasEffect(CataclysmEffects.WATER_WALKING));
            // Holds while rage stacks are 0 to 4 and fails from 5 up: a receiver at 4 stacks
            // passes, and one at 5 does not.
            case CURSED_RAGE -> GlyphConditions.declare(glyph.getRegistryName(),
                    (caster, receiver) -> receiver != null && MaledictusRage.stacks(receiver) < 5);
            // Every ability not named above lands here and receives tags only.
            default -> {}
        }
    }

    /**
     * This is a switch expression with no default, so a new Ability constant fails to compile
     * until it is given a set here. Each Set.of result is immutable, and Set.of throws
     * IllegalArgumentException if one call lists the same tag twice.
     */
    private static Set<ResourceLocation> tags(Ability ability) {
        return switch (ability) {
            // Single-target attacks carry ATTACK and ENEMY but no AREA.
            case AMETHYST_CLUSTER, LIONFISH_SPIKE, CERAUNUS, WATER_SPEAR, LASER_BOLT, WITHER_MISSILE,
                    HOMING_MISSILE, GUARDIAN_BULLET, PHANTOM_ARROW, ABYSS_ORB, BLAZING_BONE,
                    AXE_BLADE ->
                Set.of(AbilityTags.ATTACK, AbilityTags.ENEMY);
            case LIGHTNING_SPEAR, WAVE, FLARE_BOMB, LAVA_BOMB, SPARK, WITHER_HOWITZER,
                    IGNIS_FIREBALL, IGNIS_ABYSS_FIREBALL, GROUND_QUAKE, CURSED_SANDSTORM,
                    VOID_HOWITZER, VOID_SCATTER_ARROW ->
                Set.of(AbilityTags.ATTACK, AbilityTags.AREA, AbilityTags.ENEMY);
            case BOLT_STRIKE, VOID_RUNE, FLAME_JET, EARTHQUAKE, FISSURE, FLAME_RING, STORM_SERPENT,
                    LIGHTNING_STORM, LIGHTNING_FIELD, STORM_BURST, THUNDER_CLOUD, LIGHTNING_ROW,
                    WITHER_SMOKE, GUARDIAN_STOMP, IGNIS_FLAME_STRIKE, PHANTOM_HALBERD, PHANTOM_SPIRAL,
                    PHANTOM_RINGS, SOUL_BURST, ABYSS_MINE, ABYSS_BOMBARDMENT, ABYSS_MINEFIELD,
                    ABYSS_BOMBARDMENT_ARRAY, DESERT_STELE, REMNANT_STOMP ->
                Set.of(AbilityTags.ATTACK, AbilityTags.AREA, AbilityTags.SELF, AbilityTags.ENEMY, AbilityTags.POSITION);
            // Only these two abilities add CONTROL on top of the five tags shared with the case
            // above.
            case VOID_VORTEX, DIMENSIONAL_RIFT ->
                Set.of(AbilityTags.ATTACK, AbilityTags.CONTROL, AbilityTags.AREA, AbilityTags.SELF,
                        AbilityTags.ENEMY, AbilityTags.POSITION);
            // BONE_FRACTURE is the one entry with CONTROL but no ATTACK.
            case BONE_FRACTURE -> Set.of(AbilityTags.CONTROL, AbilityTags.ENEMY);
            case ABYSS_MARK, TIDAL_TENTACLE -> Set.of(AbilityTags.ATTACK, AbilityTags.ENEMY);
            // This set and the two after it carry ALLY instead of ENEMY, along with SELF and
            // POSITION.
            case THUNDER_COMBO, ANCHOR_SPIN, HOWITZER_VOLLEY, MISSILE_SALVO, GRAVITY_PUNCH,
                    IGNIS_BLADE_FIREBALLS, IGNIS_SWORD_COMBO, IGNIS_FIREBALL_ARRAY, IGNIS_EARTH_SHUDDERS,
                    IGNIS_ULTIMATE, HALBERD_CLEAVE, PHANTOM_AERIAL_VOLLEY, MALEDICTUS_SHOCKWAVE,
                    MALEDICTUS_MELEE_COMBO, MALEDICTUS_SPIN_SLASHES, ABYSS_ORB_ARRAY, SANDSTORM_RING,
                    DESERT_STELE_ARRAY, REMNANT_TRIPLE_QUAKE, REMNANT_TAIL_SWEEP, BONE_STORM,
                    APTRGANGR_SMASH, BERSERKER_CROSS_SLASH, BERSERKER_SWORD_DANCE, BERSERKER_SPIN,
                    PRIEST_GLARE ->
                Set.of(AbilityTags.ATTACK, AbilityTags.AREA, AbilityTags.SELF, AbilityTags.ALLY, AbilityTags.POSITION);
            case SHOULDER_CHECK, ANCHOR_LEAP, HARBINGER_CHARGE, GUARDIAN_UPPERCUT, GUARDIAN_BLINK,
                    GUARDIAN_AIR_STRIKE, GUARDIAN_ROCKET_PUNCH, IGNIS_AIR_SMASH, IGNIS_REINFORCED_SMASH,
                    MALEDICTUS_AERIAL_SMASH, MALEDICTUS_RUSH, MALEDICTUS_UPPERCUT, REMNANT_CHARGE ->
                Set.of(AbilityTags.ATTACK, AbilityTags.MOBILITY, AbilityTags.AREA, AbilityTags.SELF,
                        AbilityTags.ALLY, AbilityTags.POSITION);
            case DEATH_LASER, ABYSS_BLAST, ABYSS_TRIPLE_BLAST, ASHEN_BREATH ->
                Set.of(AbilityTags.ATTACK, AbilityTags.CHANNELING, AbilityTags.AREA, AbilityTags.SELF,
                        AbilityTags.ALLY, AbilityTags.POSITION);
            // This is the only HEALING set, and it has neither ENEMY nor ALLY.
            case LAVA_ABSORPTION -> Set.of(AbilityTags.HEALING, AbilityTags.SELF, AbilityTags.POSITION);
            case MONSTROUS -> Set.of(AbilityTags.DEFENSE, AbilityTags.SELF, AbilityTags.ALLY);
            case LAVA_WALKING -> Set.of(AbilityTags.DEFENSE, AbilityTags.MOBILITY, AbilityTags.SELF, AbilityTags.ALLY);
            case WATER_WALKING -> Set.of(AbilityTags.MOBILITY, AbilityTags.SELF, AbilityTags.ALLY);
            case CURSED_RAGE -> Set.of(AbilityTags.UTILITY, AbilityTags.SELF, AbilityTags.ALLY);
        };
    }
}
