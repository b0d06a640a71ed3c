// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.client.extensions.common): client-side drawing of a mob effect's icons.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {
    };

    /** The extensions registered for the effect through RegisterClientExtensionsEvent, or DEFAULT. */
    static IClientMobEffectExtensions of(MobEffect effect) {
        return RegisterClientExtensionsEvent.MOB_EFFECTS.getOrDefault(effect, DEFAULT);
    }

    /** Draws the icon in the inventory; true means it was drawn and the vanilla icon is skipped. */
    default boolean renderInventoryIcon(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen,
            GuiGraphics graphics, int x, int y, int blitOffset) {
        return false;
    }

    /** Draws the icon on the HUD; true means it was drawn and the vanilla icon is skipped. */
    default boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
        return false;
    }
}
