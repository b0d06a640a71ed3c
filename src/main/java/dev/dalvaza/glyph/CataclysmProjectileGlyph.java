/*
 * Registers an Ability as an Ars Nouveau augment that serves as a projectile form. When the
 * carrier asks, replace hands the spell's projectile entity and its profile to ProjectileCasting
 * for this ability. The glyph costs no mana; its cost is the ResourceCharge that initialCharge
 * gets from Resources.quote. It uses the same registry id and book-key pattern as the effect
 * glyph.
 */
package dev.dalvaza.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellTier;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.arsconflux.api.projectile.ProjectileForm;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.dalvaza.Ability;
import dev.dalvaza.ArsSchoolAssignments;
import dev.dalvaza.casting.ProjectileCasting;
import dev.dalvaza.casting.Resources;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class CataclysmProjectileGlyph extends AbstractAugment implements ProjectileForm {
    public final Ability ability;

    public CataclysmProjectileGlyph(Ability ability) {
        super(CarrierRegistry.id("cataclysm_nouveau:glyph_" + ability.id), ability.name);
        ArsSchoolAssignments.apply(this);
        this.ability = ability;
    }

    @Override
    public boolean replace(EntityProjectileSpell entity, CarrierProfile profile) {
        // The boolean result comes straight from ProjectileCasting for this glyph's ability.
        return ProjectileCasting.replace(ability, entity, profile);
    }

    public ResourceCharge initialCharge(SpellContext context, List<AbstractAugment> augments) {
        // Gives the same quote as the effect glyph's firstCharge for the same ability and
        // augments.
        return Resources.quote(context, ability, augments);
    }

    @Override
    public int getDefaultManaCost() {
        // Kept at zero because the charge from initialCharge carries the cost.
        return 0;
    }

    @Override
    public int getCastingCost() {
        return 0;
    }

    @Override
    public SpellTier defaultTier() {
        return SpellTier.ONE;
    }

    @Override
    public String getBookDescription() {
        return Component.translatable("cataclysm_nouveau.glyph_desc.glyph_" + ability.id).getString();
    }
}
