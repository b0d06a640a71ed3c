/*
 * Accessor mixin on RenderType.CompositeState that returns its private textureState shard, so
 * client code can inspect the texture a composite render type binds.
 */
package dev.dalvaza.mixin.client;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderType.CompositeState.class)
public interface PhantomCompositeStateAccess {
    @Accessor("textureState")
    RenderStateShard.EmptyTextureStateShard confluxCataclysm$texture();
}
