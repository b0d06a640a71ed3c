// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): the client setup that registers a renderer for each entity type.
package com.github.L_Ender.cataclysm.client.event;

import com.github.L_Ender.cataclysm.client.render.entity.Abyss_Blast_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Entity_Box_Renderer;
import com.github.L_Ender.cataclysm.client.render.entity.Void_Vortex_Renderer;
import com.github.L_Ender.cataclysm.init.ModEntities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ClientEvent {
    private ClientEvent() {
    }

    @SuppressWarnings("unchecked")
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every Cataclysm entity type gets the textured-box renderer here, unlike Cataclysm, which
        // registers a model renderer of its own for each type.
        for (var holder : ModEntities.ENTITY_TYPE.getEntries())
            event.registerEntityRenderer((EntityType<Entity>) holder.get(), Entity_Box_Renderer::new);
        event.registerEntityRenderer(ModEntities.VOID_VORTEX.get(), Void_Vortex_Renderer::new);
        event.registerEntityRenderer(ModEntities.ABYSS_BLAST.get(), Abyss_Blast_Renderer::new);
    }
}
