// Stand-in for NeoForge 1.21.1 (net.neoforged.neoforge): plain loader class, only the members this mod and its stand-ins use.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Client events about entity renderers, fired on the mod bus. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Mods register a renderer for each of their entity types; the client's dispatcher keeps them. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            Minecraft.getInstance().getEntityRenderDispatcher().register(type, provider);
        }
    }
}
