// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

/** Sprites of the mob effect atlas, one per effect id; effects without a registry key get the missing sprite. */
public class MobEffectTextureManager {
    public static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        var name = effect instanceof Holder.Reference<MobEffect> reference ? reference.key().location() : MISSING;
        // Makes a sprite for any id on request; the game's atlas holds only loaded sprites.
        return sprites.computeIfAbsent(name, id -> new TextureAtlasSprite(ATLAS, id));
    }
}
