/*
 * Converts Ignis attack animations to small integer ids and back, and gives the maximum progress
 * allowed for each id. Ids are the array position plus one, so 0 is reserved for an animation that
 * is not listed.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.Ignis_Entity;
import com.github.L_Ender.lionfishapi.server.animation.Animation;

public final class IgnisAnimations {
    /**
     * The array order defines every id; reordering or inserting entries changes the ids already in
     * use.
     */
    private static final Animation[] ACTIONS = { Ignis_Entity.COMBO1, Ignis_Entity.COMBO2, Ignis_Entity.SMASH_IN_AIR,
            Ignis_Entity.SMASH, Ignis_Entity.REINFORCED_SMASH_IN_AIR, Ignis_Entity.REINFORCED_SMASH_IN_AIR_SOUL,
            Ignis_Entity.REINFORCED_SMASH, Ignis_Entity.REINFORCED_SMASH_SOUL, Ignis_Entity.EARTH_SHUDDERS_ATTACK,
            Ignis_Entity.ULTIMATE_ATTACK };

    public static int id(Animation animation) {
        for (int i = 0; i < ACTIONS.length; i++)
            if (ACTIONS[i] == animation)
                return i + 1;
        // An unlisted animation, including null, maps to 0.
        return 0;
    }

    public static Animation animation(int id) {
        return id > 0 && id <= ACTIONS.length ? ACTIONS[id - 1] : null;
    }

    public static int maxProgress(int id) {
        Animation animation = animation(id);
        if (animation == null)
            return -1;
        // Unknown ids return -1. Id 3 (smash in air) is raised to at least 200, and ids 5 and 6
        // (reinforced smash in air, plain and soul) to at least 280. These match the airborne caps
        // in IgnisActions.
        return id == 3 ? Math.max(200, animation.getDuration())
                : id == 5 || id == 6 ? Math.max(280, animation.getDuration()) : animation.getDuration();
    }

    private IgnisAnimations() {
    }
}
