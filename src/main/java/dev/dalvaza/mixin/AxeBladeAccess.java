/*
 * Exposes the axe blade's onHit so a caller can run the native hit logic on a hit result it
 * supplies.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.projectile.Axe_Blade_Entity;

import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = Axe_Blade_Entity.class, remap = false)
public interface AxeBladeAccess {
    @Invoker("onHit")
    void confluxAptrgangr$hit(HitResult hit);
}
