/*
 * Enforces per-ability cooldowns on spells that contain Cataclysm projectile or effect glyphs, as
 * an ActiveCasts provider. collect() gathers the abilities behind a spell's glyphs. rejection()
 * reports the longest remaining cooldown among them. released() extends the stored deadlines by
 * each ability's configured ticks. applies() gates both paths, so nothing is tracked client-side
 * or while cooldowns are disabled.
 */
package dev.dalvaza.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.arsconflux.api.casting.ActiveCastProvider;
import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.casting.CastRejection;
import dev.arsconflux.api.casting.PersistentCooldowns;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.dalvaza.Ability;
import dev.dalvaza.CataclysmConfig;
import dev.dalvaza.glyph.CataclysmEffectGlyph;
import dev.dalvaza.glyph.CataclysmProjectileGlyph;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class CataclysmActiveCasts implements ActiveCastProvider {

    private static final String DEADLINES = "cataclysm_nouveau_cooldowns";
    /**
     * Shares its registry id with register(), tying the stored deadlines to this provider.
     */
    private static final PersistentCooldowns.Namespace STORE =
            PersistentCooldowns.register(CarrierRegistry.id("cataclysm_nouveau:cooldowns"), DEADLINES);

    public static void register() {
        ActiveCasts.register(CarrierRegistry.id("cataclysm_nouveau:cooldowns"), new CataclysmActiveCasts());
    }

    /**
     * EnumSet drops duplicates, so an ability used by several glyphs or recipes counts once.
     */
    private static EnumSet<Ability> collect(List<Spell> spells) {
        var found = EnumSet.noneOf(Ability.class);
        for (Spell s : spells)
            for (AbstractSpellPart part : ArsSpellAccess.parts(s)) {
                if (part instanceof CataclysmProjectileGlyph g) found.add(g.ability);
                if (part instanceof CataclysmEffectGlyph g) found.add(g.ability);
            }
        return found;
    }

    /**
     * Creative players skip cooldowns unless creativeCooldown is set; non-player casters need only
     * the first three checks.
     */
    private static boolean applies(LivingEntity caster) {
        return caster.level() instanceof ServerLevel
                && CataclysmConfig.cooldownsEnabled()
                && ActiveCasts.cooldownsEnabled(caster)
                && (!(caster instanceof Player p) || !p.isCreative() || CataclysmConfig.creativeCooldown());
    }

    public static long remaining(LivingEntity caster, Ability ability) {
        // A configured cooldown of 0 returns 0 even if a stored deadline is left over.
        if (!applies(caster) || CataclysmConfig.cooldownTicks(ability) == 0) return 0;
        return STORE.remaining(caster, ability.id);
    }

    @Override
    public boolean supports(Spell spell) {
        return !collect(List.of(spell)).isEmpty();
    }

    @Override
    public boolean allowed(ActiveCastRequest r) {
        return rejection(r) == null;
    }

    /**
     * Keeps the largest remaining time: with one ability at 40 ticks and another at 100, the
     * rejection names the second with 100. A null result means the cast is allowed.
     */
    @Override
    public CastRejection rejection(ActiveCastRequest r) {
        CastRejection selected = null;
        for (Ability ability : collect(List.of(r.spell()))) {
            long ticks = remaining(r.caster(), ability);
            if (ticks > 0 && (selected == null || ticks > selected.remainingTicks()))
                selected = CastRejection.cooldown(Component.translatable(
                        "cataclysm_nouveau.glyph_name.glyph_" + ability.id), ticks);
        }
        return selected;
    }

    @Override
    public void released(ActiveCastRequest r, List<Spell> recipes) {
        // Extends every collected ability in recipes by its configured ticks once the cast is
        // released.
        if (!applies(r.caster())) return;
        for (Ability ability : collect(recipes)) {
            int cooldown = CataclysmConfig.cooldownTicks(ability);
            STORE.extend(r.caster(), ability.id, cooldown);
        }
    }
}
