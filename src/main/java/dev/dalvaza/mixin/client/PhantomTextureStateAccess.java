/*
 * Invoker mixin on EmptyTextureStateShard that calls cutoutTexture and returns its optional
 * location; together with the two Phantom accessors it leads from a render type to its texture.
 */
package dev.dalvaza.mixin.client;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface PhantomTextureStateAccess {
    @Invoker("cutoutTexture")
    Optional<ResourceLocation> confluxCataclysm$location();
}
