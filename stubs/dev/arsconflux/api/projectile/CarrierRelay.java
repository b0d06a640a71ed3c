// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;

import java.util.function.Consumer;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Put in place of a taken-over carrier's resolver: the carrier's hits go to onHit (or nowhere) instead of
 * resolving its spell. The original resolver stays readable (ArsSpellAccess.resolver answers with it).
 */
public final class CarrierRelay extends SpellResolver {
    private final SpellResolver original;
    private final Consumer<HitResult> onHit;

    public CarrierRelay(SpellResolver original, Consumer<HitResult> onHit) {
        super(original.spellContext);
        this.original = original;
        this.onHit = onHit;
    }

    public SpellResolver original() {
        return original;
    }

    @Override
    public void onResolveEffect(Level level, HitResult hit) {
        if (onHit != null) onHit.accept(hit);
    }
}
