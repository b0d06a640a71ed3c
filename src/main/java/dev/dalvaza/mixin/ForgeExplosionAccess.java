/*
 * Mixin accessor that reads an Explosion's private damageCalculator field, so callers can test
 * whether it is a ForgeExplosionCalculator.
 */
package dev.dalvaza.mixin;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Explosion.class)
public interface ForgeExplosionAccess {
    @Accessor("damageCalculator")
    ExplosionDamageCalculator confluxCataclysm$calculator();
}
