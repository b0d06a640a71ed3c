// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.gui.screens.inventory;

/** An inventory screen that lists active effects beside it. T is the screen's container menu. */
public abstract class EffectRenderingInventoryScreen<T> {
    protected final T menu;

    protected EffectRenderingInventoryScreen(T menu) { this.menu = menu; }

    public T getMenu() { return menu; }
}
