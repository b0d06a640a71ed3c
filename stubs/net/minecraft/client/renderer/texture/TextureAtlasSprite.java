// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named sprite on an atlas. Alone it spans its whole texture, so its uv range is 0..1. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }

    /** The sprite's own id (in the game: contents().name()). */
    public ResourceLocation name() { return name; }

    public float getU0() { return 0; }

    public float getU1() { return 1; }

    public float getV0() { return 0; }

    public float getV1() { return 1; }

    /**
     * In the game this maps the fraction into the sprite's part of the atlas: u0 plus the width
     * times the fraction.
     */
    public float getU(float fraction) { return fraction; }

    public float getV(float fraction) { return fraction; }

    @Override public String toString() { return "TextureAtlasSprite{name='" + name + "', atlas=" + atlasLocation + "}"; }
}
