/*
 * Serves as the mod entry point: NeoForge constructs it with the mod event bus and container. It
 * registers the server and client configs and the effect, particle and item registers. It also
 * adds listeners for payload registration and a common-setup task, and builds a creative tab
 * holding the fragments and every glyph.
 */
package dev.dalvaza;

import dev.dalvaza.network.BodyPhantomPayload;
import dev.dalvaza.network.IgnisPhantomPayload;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("cataclysm_nouveau")
public final class DalvaZa {
    public DalvaZa(IEventBus bus, ModContainer container) {
        // The server spec and the client spec load from separate files and sync differently, so
        // each is registered with its own type.
        container.registerConfig(ModConfig.Type.SERVER, CataclysmConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, CataclysmClientConfig.SPEC);
        CataclysmEffects.register(bus);
        CataclysmParticles.register(bus);
        CataclysmItems.register(bus);
        GlyphCatalog.register();
        bus.addListener(IgnisPhantomPayload::register);
        bus.addListener(BodyPhantomPayload::register);
        // enqueueWork runs configureCarriers on the main thread after the parallel setup phase,
        // instead of on a setup worker thread.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(GlyphCatalog::configureCarriers));

        // Created locally and attached to the bus at the end of the constructor, after its single
        // entry has been added.
        DeferredRegister<CreativeModeTab> tabs = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cataclysm_nouveau");
        tabs.register("glyphs", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.cataclysm_nouveau"))
                .icon(() -> GlyphCatalog.AMETHYST.getGlyph().getDefaultInstance())
                .displayItems((params, output) -> {
                    output.accept(CataclysmItems.GUARDIAN_VOID_FRAGMENT.get());
                    output.accept(CataclysmItems.IGNITIUM_FRAGMENT.get());
                    output.accept(CataclysmItems.CURSIUM_FRAGMENT.get());
                    output.accept(CataclysmItems.TIDAL_CLAW_FRAGMENT.get());
                    // Entries appear in accept order, so the four fragments come before the glyphs
                    // in the tab.
                    GlyphCatalog.ALL.forEach(g -> output.accept(g.getGlyph()));
                })
                .build());
        tabs.register(bus);
    }
}
