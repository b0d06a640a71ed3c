// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Holds the renderer of each entity type (made from the registered providers) and draws entities with them. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    public Camera camera;

    public EntityRenderDispatcher(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet models) {
        this.context = new EntityRendererProvider.Context(this, blockEntityRenderDispatcher, models);
    }

    /** Makes the type's renderer now and keeps it (a later registration replaces it). */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // The game looks up players by skin model instead of by type; here every entity goes by
        // its type.
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public void prepare(Camera camera) { this.camera = camera; }

    /** Draws the entity at x, y, z (relative to the camera), as the level renderer does for each entity. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        var offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        try {
            poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
            // Only the renderer runs here; the game's dispatcher also draws fire, shadows and
            // debug hit boxes, and turns a thrown exception into a crash report.
            renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        } finally {
            poseStack.popPose();
        }
    }
}
