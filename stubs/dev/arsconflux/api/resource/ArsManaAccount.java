// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.resource;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.IWrappedCaster;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The caster's Ars mana. Creative players and casters without a mana pool pay nothing, as in Ars.
 */
public final class ArsManaAccount {
    private final LivingEntity owner;

    /** caster: what SpellContext.getCaster() returns. */
    public ArsManaAccount(IWrappedCaster caster) {
        this(caster == null ? null : caster.getLivingEntity());
    }

    private ArsManaAccount(LivingEntity owner) {
        this.owner = owner;
    }

    public static ArsManaAccount of(LivingEntity owner) {
        return new ArsManaAccount(owner);
    }

    public LivingEntity owner() {
        return owner;
    }

    private boolean free() {
        return owner == null || (owner instanceof Player p && p.isCreative()) || CapabilityRegistry.getMana(owner) == null;
    }

    /** How many payments of cost (at most max) the mana covers now. */
    public int affordable(int cost, int max) {
        if (max <= 0) return 0;
        if (free() || cost <= 0) return max;
        double mana = CapabilityRegistry.getMana(owner).getCurrentMana();
        return (int) Math.min(max, Math.floor(mana / cost));
    }

    /** Takes cost mana. */
    public void expend(int cost) {
        if (free() || cost <= 0) return;
        IManaCap mana = CapabilityRegistry.getMana(owner);
        mana.removeMana(cost);
    }
}
