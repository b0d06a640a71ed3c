// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * How an Ars carrier form (its cast-method glyph) carries payloads: arsDriven (the payload follows the
 * carrier's Ars flight) and repeated (the carrier may trigger more than once), plus the augments it declares.
 */
public final class CarrierProfile {
    private final ResourceLocation id;
    private final AbstractSpellPart glyph;
    private final boolean arsDriven;
    private final boolean repeated;
    private final Set<AbstractAugment> augments = new LinkedHashSet<>();
    private Set<AbstractAugment> original;

    public CarrierProfile(ResourceLocation id, AbstractSpellPart glyph, boolean arsDriven, boolean repeated,
                          Collection<? extends AbstractAugment> augments) {
        this.id = id;
        this.glyph = glyph;
        this.arsDriven = arsDriven;
        this.repeated = repeated;
        this.augments.addAll(augments);
    }

    public ResourceLocation id() { return id; }
    public AbstractSpellPart glyph() { return glyph; }
    public boolean arsDriven() { return arsDriven; }
    public boolean repeated() { return repeated; }

    /** Augments the profile declares (mutable). */
    public Collection<AbstractAugment> augments() { return augments; }

    /** Snapshots the glyph's augments before others are added to it. */
    public void rememberOriginalAugments(AbstractSpellPart part) {
        original = part == null ? Set.of() : Set.copyOf(part.compatibleAugments);
    }

    /** Whether the carrier supported augment before any were added (now, when no snapshot was taken). */
    public boolean originallySupported(AbstractAugment augment) {
        if (original != null) return original.contains(augment);
        return glyph != null && glyph.compatibleAugments.contains(augment);
    }
}
