// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.glyph;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Whether a glyph may usefully be cast by caster on receiver now. */
public final class GlyphConditions {
    private static final Map<ResourceLocation, BiPredicate<LivingEntity, LivingEntity>> CONDITIONS = new HashMap<>();

    public static void declare(ResourceLocation glyphId, BiPredicate<LivingEntity, LivingEntity> condition) {
        CONDITIONS.put(glyphId, condition);
    }

    /** The declared condition's answer; true for glyphs without one. receiver may be null. */
    public static boolean test(ResourceLocation glyphId, LivingEntity caster, LivingEntity receiver) {
        BiPredicate<LivingEntity, LivingEntity> condition = CONDITIONS.get(glyphId);
        return condition == null || condition.test(caster, receiver);
    }

    public static boolean declared(ResourceLocation glyphId) {
        return CONDITIONS.containsKey(glyphId);
    }

    private GlyphConditions() {}
}
