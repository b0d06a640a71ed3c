/*
 * Exposes four private methods of Netherite_Monstrosity_Entity under prefixed names. Callers cast
 * a monstrosity to this interface to invoke them. Because remap is false, each @Invoker string
 * must match the method name exactly.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.NewNetherite_Monstrosity.Netherite_Monstrosity_Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Netherite_Monstrosity_Entity.class, remap = false)
public interface MonstrosityAccess {
    @Invoker("EarthQuake") void confluxCataclysm$quake(double radius);

    @Invoker("StompDamage")
    void confluxCataclysm$stomp(float damage, int bossRadius, int mobRadius, float length, float length2,
                                float knockback, int sparkValue, float ai);

    @Invoker("CircleFlameJet") void confluxCataclysm$rings(float speed, float amplitude, int count, int life, double range);

    @Invoker("doAbsorptionEffects") void confluxCataclysm$absorb(int radius, int amplifier, int iterations);
}
