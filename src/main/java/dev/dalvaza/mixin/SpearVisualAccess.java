/*
 * Exposes the base class's updateTrail as a public call on any CustomAbstractHurtingProjectile
 * cast to this interface.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.CustomAbstractHurtingProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets the managed spear tick draw the projectile's native client trail.
 */
@Mixin(value = CustomAbstractHurtingProjectile.class, remap = false)
public interface SpearVisualAccess {
    @Invoker("updateTrail")
    void confluxScylla$trail();
}
