// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): draws an entity as its bounding box, textured with the entity's texture.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class Entity_Box_Renderer<T extends Entity> extends EntityRenderer<T> {
    public Entity_Box_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
        PoseStack.Pose pose = poseStack.last();
        float w = entity.getBbWidth() / 2, h = entity.getBbHeight();
        float[][] faces = {{-w, 0, -w, w, h, -w}, {-w, 0, w, w, h, w}, {-w, 0, -w, -w, h, w}, {w, 0, -w, w, h, w}, {-w, h, -w, w, h, w}};
        for (float[] f : faces) {
            boolean flat = f[1] == f[4];
            float[][] corners = flat
                    ? new float[][] {{f[0], f[1], f[2]}, {f[0], f[1], f[5]}, {f[3], f[1], f[5]}, {f[3], f[1], f[2]}}
                    : new float[][] {{f[0], f[1], f[2]}, {f[0], f[4], f[2]}, {f[3], f[4], f[5]}, {f[3], f[1], f[5]}};
            for (int i = 0; i < 4; i++) {
                consumer.addVertex(pose, corners[i][0], corners[i][1], corners[i][2]).setColor(255, 255, 255, 255)
                        .setUv(i < 2 ? 0 : 1, i % 3 == 0 ? 1 : 0).setOverlay(0).setLight(packedLight).setNormal(0, 1, 0);
            }
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/" + entity.getType().id() + ".png");
    }
}
