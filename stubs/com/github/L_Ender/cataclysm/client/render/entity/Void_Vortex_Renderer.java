// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): draws the void vortex as a flat textured disc on the ground.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Void_Vortex_Renderer extends EntityRenderer<Void_Vortex_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/void_vortex.png");

    public Void_Vortex_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(Void_Vortex_Entity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        poseStack.pushPose();
        renderArc(poseStack, buffer, getTextureLocation(entity));
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** One full-bright quad the size of the vortex, lying flat. */
    private void renderArc(PoseStack poseStack, MultiBufferSource buffer, ResourceLocation texture) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(texture));
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{-1, -1, 0, 0}, {-1, 1, 0, 1}, {1, 1, 1, 1}, {1, -1, 1, 0}};
        for (float[] c : corners) {
            consumer.addVertex(pose, c[0] * 1.5F, 0.01F, c[1] * 1.5F).setColor(255, 255, 255, 255).setUv(c[2], c[3])
                    .setOverlay(0).setLight(0xF000F0).setNormal(0, 1, 0);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(Void_Vortex_Entity entity) {
        return TEXTURE;
    }
}
