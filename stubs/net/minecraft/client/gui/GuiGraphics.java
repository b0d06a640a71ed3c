// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** Draws 2D GUI elements; here each blit is recorded and read back through blits(). */
public class GuiGraphics {
    /** One sprite drawn at x, y, z with a size and an RGBA tint. */
    public record Blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite,
                       float red, float green, float blue, float alpha) {}

    private final PoseStack pose = new PoseStack();
    private final List<Blit> blits = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        blit(x, y, z, width, height, sprite, 1, 1, 1, 1);
    }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite,
            float red, float green, float blue, float alpha) {
        blits.add(new Blit(x, y, z, width, height, sprite, red, green, blue, alpha));
    }

    public List<Blit> blits() { return List.copyOf(blits); }
}
