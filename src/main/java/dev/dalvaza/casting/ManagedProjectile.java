/*
 * Extends CarrierProxy with paired accessors for a projectile's source ability, an integer mode,
 * an amplification factor, resolving and repeated flags, and a hit callback. It also has a setter
 * for an EntityProjectileSpell carrier, which has no matching getter here.
 */
package dev.dalvaza.casting;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.projectile.CarrierProxy;
import dev.dalvaza.Ability;

import java.util.function.Consumer;

import net.minecraft.world.phys.HitResult;

public interface ManagedProjectile extends CarrierProxy {
    Ability confluxCataclysm$sourceAbility();

    void confluxCataclysm$sourceAbility(Ability ability);

    int confluxCataclysm$mode();

    void confluxCataclysm$mode(int value);

    void confluxCataclysm$carrier(EntityProjectileSpell carrier);

    float confluxCataclysm$amplification();

    void confluxCataclysm$amplification(float value);

    boolean confluxCataclysm$resolving();

    void confluxCataclysm$resolving(boolean value);

    boolean confluxCataclysm$repeated();

    void confluxCataclysm$repeated(boolean value);

    Consumer<HitResult> confluxCataclysm$impact();

    void confluxCataclysm$impact(Consumer<HitResult> value);
}
