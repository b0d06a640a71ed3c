/*
 * Accessor mixin returning the CompositeState held by RenderType's nested CompositeRenderType,
 * whose target is given as a name string instead of a class literal.
 */
package dev.dalvaza.mixin.client;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface PhantomRenderTypeAccess {
    @Accessor("state")
    RenderType.CompositeState confluxCataclysm$state();
}
