/*
 * Checks which animation states a body phantom may play for each ability. kind() sorts
 * phantom-capable abilities into Kind groups, and ability() uses it to accept only those ids.
 * animation() and id() convert in both directions between small integer ids and Cataclysm
 * Animation objects for four kinds. valid() combines range checks with a per-ability list of
 * allowed anim values. maledictusAfterimage() decides per anim and frame whether an afterimage
 * shows.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ender_Guardian_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignited_Revenant_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Harbinger_Entity;
import com.github.L_Ender.cataclysm.entity.Deepling.Deepling_Priest_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

import dev.dalvaza.Ability;

/** Whitelist of the animation states a body phantom may play for each ability. */
public final class BodyPhantomAnimations {

    /**
     * Only PRIEST, REVENANT, HARBINGER and GUARDIAN resolve to Animation objects in animation();
     * the other kinds are used only for grouping and for the variant limit in valid().
     */
    public enum Kind { SCYLLA, HARBINGER, GUARDIAN, MONSTROSITY, MALEDICTUS, REMNANT, REVENANT, APTRGANGR, BERSERKER, PRIEST }

    /**
     * Anims 3, 8, 24, 28 and 29 are on for any non-negative frame, while the others listed are on
     * only inside a frame window; for example anim 12 is true at frame 30 and false at frame 34.
     * Any negative frame returns false before the switch runs.
     */
    public static boolean maledictusAfterimage(int anim, int frame) {
        if (frame < 0) return false;
        return switch (anim) {
            case 3, 8, 24, 28, 29 -> true;
            case 11, 12, 13, 14 -> frame >= 24 && frame <= 33;
            case 15, 16 -> frame >= 16 && frame <= 25;
            case 17 -> frame >= 16 && frame <= 24;
            default -> false;
        };
    }

    /**
     * Any ability not listed falls to null, which ability() and valid() use as a "no phantom"
     * marker.
     */
    public static Kind kind(Ability a) {
        return switch (a) {
            case REMNANT_CHARGE, REMNANT_TAIL_SWEEP, REMNANT_STOMP,
                 DESERT_STELE_ARRAY, REMNANT_TRIPLE_QUAKE -> Kind.REMNANT;
            case BONE_STORM -> Kind.REVENANT;
            case APTRGANGR_SMASH -> Kind.APTRGANGR;
            case BERSERKER_CROSS_SLASH, BERSERKER_SWORD_DANCE, BERSERKER_SPIN -> Kind.BERSERKER;
            case PRIEST_GLARE -> Kind.PRIEST;
            case THUNDER_COMBO, ANCHOR_SPIN, ANCHOR_LEAP -> Kind.SCYLLA;
            case HARBINGER_CHARGE -> Kind.HARBINGER;
            case GRAVITY_PUNCH, GUARDIAN_UPPERCUT, GUARDIAN_BLINK,
                 GUARDIAN_AIR_STRIKE, GUARDIAN_ROCKET_PUNCH -> Kind.GUARDIAN;
            case SHOULDER_CHECK -> Kind.MONSTROSITY;
            case HALBERD_CLEAVE, SOUL_BURST, MALEDICTUS_AERIAL_SMASH,
                 PHANTOM_AERIAL_VOLLEY, MALEDICTUS_RUSH, MALEDICTUS_SHOCKWAVE, MALEDICTUS_UPPERCUT,
                 MALEDICTUS_MELEE_COMBO, MALEDICTUS_SPIN_SLASHES -> Kind.MALEDICTUS;
            default -> null;
        };
    }

    /**
     * Linear scan returning the first ability whose id matches and that has a kind, so an unknown
     * id, or an ability with no kind, yields null.
     */
    public static Ability ability(String id) {
        for (Ability a : Ability.values()) if (a.id.equals(id) && kind(a) != null) return a;
        return null;
    }

    /**
     * PRIEST, REVENANT and HARBINGER map only id 1; GUARDIAN maps ids 1 to 7; every other kind or
     * id gives null.
     */
    public static Animation animation(Kind kind, int id) {
        if (kind == Kind.PRIEST)
            return id == 1 ? Deepling_Priest_Entity.DEEPLING_BLIND : null;
        if (kind == Kind.REVENANT)
            return id == 1 ? Ignited_Revenant_Entity.BONE_STORM_ATTACK : null;
        if (kind == Kind.HARBINGER)
            return id == 1 ? The_Harbinger_Entity.CHARGE_ANIMATION : null;
        if (kind != Kind.GUARDIAN) return null;
        return switch (id) {
            case 1 -> Ender_Guardian_Entity.GUARDIAN_RIGHT_STRONG_ATTACK;
            case 2 -> Ender_Guardian_Entity.GUARDIAN_UPPERCUT_AND_BULLET;
            case 3 -> Ender_Guardian_Entity.GUARDIAN_RAGE_UPPERCUT;
            case 4 -> Ender_Guardian_Entity.GUARDIAN_HUG_ME;
            case 5 -> Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE1;
            case 6 -> Ender_Guardian_Entity.GUARDIAN_AIR_STRIKE2;
            case 7 -> Ender_Guardian_Entity.GUARDIAN_ROCKETPUNCH;
            default -> null;
        };
    }

    /**
     * Reverse lookup by reference equality over ids 1 to 7, the widest range animation() covers.
     * GUARDIAN with GUARDIAN_HUG_ME returns 4, and a miss returns 0.
     */
    public static int id(Kind kind, Animation animation) {
        for (int i = 1; i <= 7; i++)
            if (animation(kind, i) == animation && animation != null) return i;
        return 0;
    }

    /**
     * Rejects a null ability, frames outside 0 to 1200, and variants outside 0 to 3, or 0 to 5 for
     * MALEDICTUS abilities; anim must then be one of the ability's listed values. MALEDICTUS_RUSH
     * with anim 15, frame 20 and variant 4 passes, while GUARDIAN_BLINK with variant 4 fails.
     */
    public static boolean valid(Ability ability, int anim, int frame, int variant) {
        if (ability == null || frame < 0 || frame > 1200 || variant < 0
                || variant > (kind(ability) == Kind.MALEDICTUS ? 5 : 3)) return false;
        return switch (ability) {
            case PRIEST_GLARE, BONE_STORM -> anim == 1;
            case BERSERKER_CROSS_SLASH -> anim == 1;
            case BERSERKER_SWORD_DANCE -> anim == 5 || anim == 6;
            case BERSERKER_SPIN -> anim == 2 || anim == 3 || anim == 4;
            case APTRGANGR_SMASH -> anim == 2;
            case REMNANT_CHARGE -> anim == 10 || anim == 11;
            case REMNANT_TAIL_SWEEP -> anim == 16;
            case REMNANT_STOMP -> anim == 8 || anim == 13;
            case DESERT_STELE_ARRAY -> anim == 17;
            case REMNANT_TRIPLE_QUAKE -> anim == 15;
            case THUNDER_COMBO -> anim == 25;
            case ANCHOR_SPIN -> anim == 7;
            case ANCHOR_LEAP -> anim == 15 || anim == 17;
            case HARBINGER_CHARGE -> anim == 1;
            case GRAVITY_PUNCH -> anim == 1;
            case GUARDIAN_UPPERCUT -> anim == 2 || anim == 3;
            case GUARDIAN_BLINK -> anim == 4;
            case GUARDIAN_AIR_STRIKE -> anim == 5 || anim == 6;
            case GUARDIAN_ROCKET_PUNCH -> anim == 7;
            case SHOULDER_CHECK -> anim == 8;
            case HALBERD_CLEAVE -> anim == 26;
            case SOUL_BURST -> anim == 7;
            case MALEDICTUS_AERIAL_SMASH -> anim == 24 || anim == 25;
            case PHANTOM_AERIAL_VOLLEY -> anim == 3 || anim == 4 || anim == 5;
            case MALEDICTUS_RUSH -> anim == 10 || anim == 11 || anim == 12
                    || anim == 15 || anim == 16 || anim == 17;
            case MALEDICTUS_SHOCKWAVE -> anim == 9;
            case MALEDICTUS_UPPERCUT -> anim == 22 || anim == 23;
            case MALEDICTUS_MELEE_COMBO -> anim == 19 || anim == 20 || anim == 21;
            case MALEDICTUS_SPIN_SLASHES -> anim == 18;
            // Abilities with no kind reach here, so they never validate.
            default -> false;
        };
    }

    private BodyPhantomAnimations() {}
}
