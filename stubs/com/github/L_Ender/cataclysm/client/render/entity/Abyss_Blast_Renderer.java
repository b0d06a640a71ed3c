// Stand-in for L_Ender's Cataclysm (com.github.L_Ender.cataclysm): draws the Leviathan's abyss blast beam from its origin.
package com.github.L_Ender.cataclysm.client.render.entity;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Abyss_Blast_Renderer extends EntityRenderer<Abyss_Blast_Entity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/abyss_blast.png");
    /** When the viewer stands in the beam's origin in first person, the beam is drawn thin so it does not blind. */
    private boolean clearerView;

    public Abyss_Blast_Renderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(Abyss_Blast_Entity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        Minecraft client = Minecraft.getInstance();
        clearerView = client.player != null && client.options.getCameraType().isFirstPerson() && client.player.distanceToSqr(entity) < 4.0;
        float width = clearerView ? 0.2F : 1.0F;
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity)));
        PoseStack.Pose pose = poseStack.last();
        // One upright quad from the origin 30 blocks along the beam's direction.
        float[][] corners = {{-width, 0, 0, 0}, {width, 0, 1, 0}, {width, 30, 1, 1}, {-width, 30, 0, 1}};
        // The quad always runs a fixed 30 blocks along the pose's z axis and never turns toward
        // the blast's aim. This differs from Cataclysm, where the beam follows the blast's yaw and
        // pitch and stops where it hits.
        for (float[] c : corners) {
            consumer.addVertex(pose, c[0], 0, c[1]).setColor(255, 255, 255, 255).setUv(c[2], c[3]).setOverlay(0).setLight(0xF000F0)
                    .setNormal(0, 1, 0);
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(Abyss_Blast_Entity entity) {
        return TEXTURE;
    }
}
