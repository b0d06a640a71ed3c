/*
 * Makes certain spell glyph items look like existing Cataclysm items, and gives three custom
 * effects vanilla status icons. During the client extensions registration event, register calls
 * registerNative, which fills SOURCES with glyph-to-source-item suppliers. registerNative also
 * installs a renderer that draws the source item in place of the glyph. The glyph icon provider
 * and nativeStack read SOURCES later, so they find nothing for a glyph until that event has run.
 * Sources are held as suppliers and resolved at each use, not at registration.
 */
package dev.dalvaza.client;

import com.github.L_Ender.cataclysm.init.ModBlocks;
import com.github.L_Ender.cataclysm.init.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.arsconflux.api.glyph.GlyphIcon;
import dev.arsconflux.api.glyph.GlyphVisuals;
import dev.dalvaza.CataclysmEffects;
import dev.dalvaza.GlyphCatalog;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "cataclysm_nouveau", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GlyphClientExtensions {
    /**
     * Keyed by item identity; several glyphs may share one source supplier.
     */
    private static final Map<Item, Supplier<Item>> SOURCES = new IdentityHashMap<>();

    /**
     * Maps each glyph to the source and registers one extension instance for all of them, so they
     * also share one lazily built renderer.
     */
    private static void registerNative(RegisterClientExtensionsEvent event,
            Supplier<Item> source, Item... glyphs) {
        for (var glyph : glyphs) SOURCES.put(glyph, source);
        event.registerItem(nativeItem(source), glyphs);
    }

    /**
     * Returns the source item's default stack for a mapped glyph, or ItemStack.EMPTY for an
     * unmapped glyph or before registration.
     */
    public static ItemStack nativeStack(ItemStack glyph) {
        var source = SOURCES.get(glyph.getItem());
        return source == null ? ItemStack.EMPTY : source.get().getDefaultInstance();
    }

    @SubscribeEvent
    public static void register(RegisterClientExtensionsEvent event) {
        // Icon provider for glyph parts: it yields null for parts whose glyph has no source,
        // otherwise an icon built from the source item's default stack.
        GlyphVisuals.register("cataclysm_nouveau", part -> {
            var source = SOURCES.get(part.getGlyph());
            return source == null ? null : GlyphIcon.item(source.get().getDefaultInstance());
        });
        // One extension instance serves all three effects, and statusIcon picks the texture per
        // instance. Returning true reports the icon as drawn, so the default one is not drawn.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            @Override
            public boolean renderInventoryIcon(MobEffectInstance instance,
                    EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics, int x, int y, int z) {
                // Draws the sprite at 18 by 18, offset 7 pixels down in the inventory effect row.
                graphics.blit(x, y + 7, z, 18, 18, statusIcon(instance));
                return true;
            }

            @Override
            public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics,
                    int x, int y, float z, float alpha) {
                // On the HUD it is inset 3 pixels, with white tint and the given alpha so it fades
                // with the effect.
                graphics.blit(x + 3, y + 3, (int) z, 18, 18, statusIcon(instance),
                        1, 1, 1, alpha);
                return true;
            }
        }, CataclysmEffects.LAVA_WALKING, CataclysmEffects.WATER_WALKING, CataclysmEffects.CURSED_RAGE);
        registerNative(event, () -> ModItems.VOID_ASSULT_SHOULDER_WEAPON.get(),
                GlyphCatalog.VOID_HOWITZER.getGlyph());
        registerNative(event, () -> ModItems.WRATH_OF_THE_DESERT.get(),
                GlyphCatalog.CURSED_SANDSTORM.getGlyph());
        registerNative(event, () -> ModItems.TIDAL_CLAWS.get(),
                GlyphCatalog.ABYSS_BLAST.getGlyph(), GlyphCatalog.TIDAL_TENTACLE.getGlyph(),
                GlyphCatalog.ABYSS_TRIPLE_BLAST.getGlyph());
        registerNative(event, () -> ModBlocks.ABYSSAL_EGG.get().asItem(),
                GlyphCatalog.ABYSS_BOMBARDMENT.getGlyph(), GlyphCatalog.ABYSS_BOMBARDMENT_ARRAY.getGlyph());
        registerNative(event, () -> ModItems.CURSED_BOW.get(),
                GlyphCatalog.PHANTOM_ARROW.getGlyph(), GlyphCatalog.PHANTOM_AERIAL_VOLLEY.getGlyph());
        registerNative(event, () -> ModItems.SOUL_RENDER.get(),
                GlyphCatalog.PHANTOM_HALBERD.getGlyph(), GlyphCatalog.PHANTOM_SPIRAL.getGlyph(),
                GlyphCatalog.PHANTOM_RINGS.getGlyph(), GlyphCatalog.HALBERD_CLEAVE.getGlyph(),
                GlyphCatalog.MALEDICTUS_AERIAL_SMASH.getGlyph(),
                GlyphCatalog.MALEDICTUS_RUSH.getGlyph(),
                GlyphCatalog.MALEDICTUS_SHOCKWAVE.getGlyph(),
                GlyphCatalog.MALEDICTUS_UPPERCUT.getGlyph(),
                GlyphCatalog.MALEDICTUS_MELEE_COMBO.getGlyph(),
                GlyphCatalog.MALEDICTUS_SPIN_SLASHES.getGlyph());
        registerNative(event, () -> ModItems.CERAUNUS.get(),
                GlyphCatalog.ANCHOR.getGlyph(), GlyphCatalog.WAVE.getGlyph(),
                GlyphCatalog.SPIN.getGlyph(), GlyphCatalog.LEAP.getGlyph());
        registerNative(event, () -> ModItems.LASER_GATLING.get(),
                GlyphCatalog.LASER_BOLT.getGlyph(), GlyphCatalog.DEATH_LASER.getGlyph());
        registerNative(event, () -> ModItems.WITHER_ASSULT_SHOULDER_WEAPON.get(),
                GlyphCatalog.MISSILE.getGlyph(), GlyphCatalog.HOMING.getGlyph(),
                GlyphCatalog.HOWITZER.getGlyph(), GlyphCatalog.HOWITZER_VOLLEY.getGlyph(),
                GlyphCatalog.MISSILE_SALVO.getGlyph());
        registerNative(event, () -> ModItems.THE_INCINERATOR.get(),
                GlyphCatalog.IGNIS_BLADE_FIREBALLS.getGlyph(), GlyphCatalog.IGNIS_SWORD_COMBO.getGlyph(),
                GlyphCatalog.IGNIS_ULTIMATE.getGlyph(), GlyphCatalog.IGNIS_FLAME_STRIKE.getGlyph());
        registerNative(event, () -> ModItems.BULWARK_OF_THE_FLAME.get(),
                GlyphCatalog.IGNIS_AIR_SMASH.getGlyph(), GlyphCatalog.IGNIS_EARTH_SHUDDERS.getGlyph(),
                GlyphCatalog.IGNIS_REINFORCED_SMASH.getGlyph());
        registerNative(event, () -> ModItems.INFERNAL_FORGE.get(), GlyphCatalog.QUAKE.getGlyph());
        registerNative(event, () -> ModItems.GAUNTLET_OF_GUARD.get(),
                GlyphCatalog.GRAVITY_PUNCH.getGlyph(), GlyphCatalog.GUARDIAN_UPPERCUT.getGlyph(),
                GlyphCatalog.GUARDIAN_ROCKET_PUNCH.getGlyph());
    }

    /**
     * Cursed rage uses the strength texture and water walking uses dolphin's grace. Any other
     * effect routed here, which among the three registered is lava walking, uses fire resistance.
     */
    private static TextureAtlasSprite statusIcon(MobEffectInstance instance) {
        if (instance.getEffect().value() == CataclysmEffects.CURSED_RAGE.value()) {
            return Minecraft.getInstance().getMobEffectTextures().get(MobEffects.DAMAGE_BOOST);
        }
        return Minecraft.getInstance().getMobEffectTextures().get(
                instance.getEffect().value() == CataclysmEffects.WATER_WALKING.value()
                        ? MobEffects.DOLPHINS_GRACE : MobEffects.FIRE_RESISTANCE);
    }

    /**
     * The renderer is built on first request, when the client's block entity dispatcher and entity
     * models are available, and then reused.
     */
    private static IClientItemExtensions nativeItem(Supplier<Item> source) {
        return new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var client = Minecraft.getInstance();
                    renderer = new BlockEntityWithoutLevelRenderer(
                            client.getBlockEntityRenderDispatcher(), client.getEntityModels()) {
                        @Override
                        public void renderByItem(ItemStack glyph, ItemDisplayContext context, PoseStack pose,
                                MultiBufferSource buffers, int light, int overlay) {
                            // Builds a fresh default stack of the source item on each draw. It
                            // passes that stack, not the glyph stack, to the source item's own
                            // custom renderer with the same context, pose, buffers and light.
                            var nativeStack = source.get().getDefaultInstance();
                            var extensions = IClientItemExtensions.of(nativeStack.getItem());
                            extensions.getCustomRenderer().renderByItem(
                                    nativeStack, context, pose, buffers, light, overlay);
                        }
                    };
                }
                return renderer;
            }
        };
    }

    private GlyphClientExtensions() {}
}
