/*
 * Lets other code call a projectile's protected onHit directly, running that projectile's own hit
 * handling for a given result.
 */
package dev.dalvaza.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/// Exposes the projectile's native hit handler.
@Mixin(Projectile.class)
public interface ProjectileHitAccess
{
    @Invoker("onHit")
    void confluxCataclysm$nativeHit(HitResult hit);
}
