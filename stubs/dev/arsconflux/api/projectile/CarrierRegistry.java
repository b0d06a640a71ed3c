// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.google.common.collect.MapMaker;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.validation.SpellPhraseValidator;

import dev.arsconflux.api.execution.ExecutionSessions;
import dev.arsconflux.api.glyph.ArsSpellAccess;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Carrier profiles per cast-method glyph, and the launch hook: when a carrier's spell projectile joins a
 * server level and its phrase holds a ProjectileForm, the first form's replace runs. If it took over, the
 * carrier no longer resolves the spell: an ArsTrajectory takes its hits (arsDriven), or its hits go nowhere
 * until the session that carries its payload discards it (discarded at once when no session started).
 */
public final class CarrierRegistry {
    private static final Map<AbstractSpellPart, CarrierProfile> PROFILES = new LinkedHashMap<>();
    private static final Set<EntityProjectileSpell> SEEN = java.util.Collections.newSetFromMap(new MapMaker().weakKeys().makeMap());

    /** Parses "namespace:path". */
    public static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    public static CarrierProfile register(CarrierProfile profile) {
        PROFILES.put(profile.glyph(), profile);
        return profile;
    }

    /** The library's own profiles: Ars's plain projectile form (native flight, one trigger). */
    public static void registerDefaults() {
        if (PROFILES.containsKey(MethodProjectile.INSTANCE)) return;
        register(new CarrierProfile(id("arsconflux:projectile"), MethodProjectile.INSTANCE, false, false,
                List.<AbstractAugment>of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAccelerate.INSTANCE)));
    }

    /** The profile of a carrier form glyph, or null. */
    public static CarrierProfile of(AbstractSpellPart action) {
        return action == null ? null : PROFILES.get(action);
    }

    public static Iterable<CarrierProfile> profiles() {
        return List.copyOf(PROFILES.values());
    }

    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof EntityProjectileSpell carrier) || event.getLevel().isClientSide()) return;
        long started = ExecutionSessions.startedCount();
        if (!launch(carrier)) return;
        if (!(carrier.spellResolver instanceof CarrierRelay)) carrier.spellResolver = new CarrierRelay(carrier.spellResolver, null);
        if (ExecutionSessions.startedCount() == started) carrier.discard();
    }

    /** Hands a launching carrier to the first projectile form of its carrier phrase; true when taken over. */
    public static boolean launch(EntityProjectileSpell carrier) {
        if (!SEEN.add(carrier)) return false;
        SpellResolver resolver = ArsSpellAccess.resolver(carrier);
        if (resolver == null || resolver.spellContext == null || resolver.spellContext.getSpell() == null) return false;
        for (var phrase : SpellPhraseValidator.splitSpellIntoPhrases(resolver.spellContext.getSpell().recipe())) {
            CarrierProfile profile = of(phrase.getAction());
            if (profile == null) continue;
            for (AbstractAugment augment : phrase.getAugments())
                if (augment instanceof ProjectileForm form) return form.replace(carrier, profile);
            return false;
        }
        return false;
    }

    private CarrierRegistry() {}
}
