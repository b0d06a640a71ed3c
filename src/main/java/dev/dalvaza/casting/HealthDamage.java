/*
 * Caps the damage dealt by Cataclysm entities that carry a native damage context, only on the
 * server and only when the config option is on. The general cap is twice a fixed per-entity base
 * damage. Remnants derive that base from their attack damage and the ability they perform, while
 * fireballs, lightning storms and flame strikes use constants or their own damage. healthInput
 * bounds the health fed into a fractional-health damage formula, so that fraction × health never
 * exceeds the fixed base.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.effect.Flame_Strike_Entity;
import com.github.L_Ender.cataclysm.entity.effect.Lightning_Storm_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Abyss_Fireball_Entity;
import com.github.L_Ender.cataclysm.entity.projectile.Ignis_Fireball_Entity;

import dev.dalvaza.CataclysmConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class HealthDamage {
    public static boolean enabled(Entity source) {
        return !source.level().isClientSide && CataclysmConfig.capHealthDamage()
                && NativeDamageContexts.context(source) != null;
    }

    public static float limit(float total, double fixed) {
        // For example, total 30 with fixed 10 gives 20. A negative fixed value makes the cap 0.
        return (float) Math.min(total, Math.max(0.0, fixed) * 2.0);
    }

    public static float limit(Entity source, float total) {
        if (!enabled(source))
            return total;
        // Remnants scale their attack damage per ability. With attack damage 10, stomp caps at 18,
        // charge at 40 and any other ability at 20.
        if (source instanceof SpellRemnant frame)
            return switch (frame.ability) {
                case REMNANT_STOMP -> limit(total, frame.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.9);
                case REMNANT_CHARGE -> limit(total, frame.getAttributeValue(Attributes.ATTACK_DAMAGE) * 2.0);
                default -> limit(total, frame.getAttributeValue(Attributes.ATTACK_DAMAGE));
            };
        if (source instanceof Ignis_Abyss_Fireball_Entity)
            return limit(total, 10.0);
        if (source instanceof Ignis_Fireball_Entity fire)
            return limit(total, fire.isSoul() ? 8.0 : 6.0);
        if (source instanceof Lightning_Storm_Entity storm)
            return limit(total, storm.getDamage());
        if (source instanceof Flame_Strike_Entity flame)
            return limit(total, flame.getDamage());
        return total;
    }

    public static float healthInput(Entity source, float health, double fixed, float fraction) {
        // For example, fixed 10 with fraction 0.05 bounds health at 200, so 0.05 × 200 = 10. When
        // disabled, or when the fraction is zero or negative, health passes through unchanged.
        return enabled(source) && fraction > 0.0f ? (float) Math.min(health, Math.max(0.0, fixed) / fraction) : health;
    }

    private HealthDamage() {
    }
}
