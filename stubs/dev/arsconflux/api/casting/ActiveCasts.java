// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.event.SpellCastEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Asks the registered providers before a cast (Ars's SpellCastEvent, cancelled on a rejection) and tells them
 * after it went off (SpellCastEvent.Post). ArsConflux.init registers the listeners.
 */
public final class ActiveCasts {
    private static final String COOLDOWNS_OFF = "arsconflux_cooldowns_off";
    private static final Map<ResourceLocation, ActiveCastProvider> PROVIDERS = new LinkedHashMap<>();
    private static final Map<LivingEntity, CastRejection> LAST_REJECTION = new WeakHashMap<>();

    public static void register(ResourceLocation id, ActiveCastProvider provider) {
        PROVIDERS.put(id, provider);
    }

    /** Per-caster switch, on unless turned off (kept in the caster's persistent data). */
    public static boolean cooldownsEnabled(LivingEntity caster) {
        return !caster.getPersistentData().getBoolean(COOLDOWNS_OFF);
    }

    public static void setCooldownsEnabled(LivingEntity caster, boolean enabled) {
        if (enabled) caster.getPersistentData().remove(COOLDOWNS_OFF);
        else caster.getPersistentData().putBoolean(COOLDOWNS_OFF, true);
    }

    /** The first rejection among the providers that support the spell, or null. */
    public static CastRejection check(LivingEntity caster, com.hollingsworth.arsnouveau.api.spell.Spell spell) {
        ActiveCastRequest request = new ActiveCastRequest(caster, spell);
        for (ActiveCastProvider provider : PROVIDERS.values()) {
            if (!provider.supports(spell)) continue;
            CastRejection rejection = provider.rejection(request);
            if (rejection != null) return rejection;
        }
        return null;
    }

    /** The rejection of the caster's last refused cast (cleared by a cast that is allowed), or null. */
    public static CastRejection lastRejection(LivingEntity caster) {
        return LAST_REJECTION.get(caster);
    }

    public static void onCast(SpellCastEvent event) {
        LivingEntity caster = event.getEntity();
        if (caster == null || event.getSpell() == null) return;
        CastRejection rejection = check(caster, event.getSpell());
        if (rejection == null) {
            LAST_REJECTION.remove(caster);
            return;
        }
        LAST_REJECTION.put(caster, rejection);
        event.setCanceled(true);
    }

    public static void onCastPost(SpellCastEvent.Post event) {
        LivingEntity caster = event.getEntity();
        if (caster == null || event.getSpell() == null) return;
        ActiveCastRequest request = new ActiveCastRequest(caster, event.getSpell());
        for (ActiveCastProvider provider : List.copyOf(PROVIDERS.values()))
            if (provider.supports(event.getSpell())) provider.released(request, List.of(event.getSpell()));
    }

    private ActiveCasts() {}
}
