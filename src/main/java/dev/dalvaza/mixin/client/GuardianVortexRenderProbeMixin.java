/*
 * Client-side probe that reports Void_Vortex_Entity rendering to VortexDiagnostics while
 * diagnostics are enabled. The HEAD hook of render records which entity is being drawn. The
 * renderArc hook reports each arc texture against that entity. The RETURN hook clears the record,
 * so arcs are attributed only during a render call.
 */
package dev.dalvaza.mixin.client;

import com.github.L_Ender.cataclysm.client.render.entity.Void_Vortex_Renderer;
import com.github.L_Ender.cataclysm.entity.effect.Void_Vortex_Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalvaza.client.VortexDiagnostics;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Void_Vortex_Renderer.class, remap = false)
public abstract class GuardianVortexRenderProbeMixin {
    /**
     * Vortex for the render call in progress; null means nothing is reported, either because
     * diagnostics were off at HEAD or because no render is running.
     */
    @Unique private Void_Vortex_Entity guardianDiagnostic$current;

    @Inject(method = "render(Lcom/github/L_Ender/cataclysm/entity/effect/Void_Vortex_Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", at = @At("HEAD"))
    private void guardianDiagnostic$render(Void_Vortex_Entity entity, float yaw, float partial, PoseStack pose,
                                           MultiBufferSource buffers, int light, CallbackInfo ci) {
        // The enabled check runs once per render, so an arc within a call that has already started
        // follows the setting read at its HEAD.
        guardianDiagnostic$current = VortexDiagnostics.enabled() ? entity : null;
        if (guardianDiagnostic$current != null) VortexDiagnostics.rendered(entity);
    }

    @Inject(method = "render(Lcom/github/L_Ender/cataclysm/entity/effect/Void_Vortex_Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V", at = @At("RETURN"))
    private void guardianDiagnostic$finished(Void_Vortex_Entity entity, float yaw, float partial, PoseStack pose,
                                             MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Clearing on return keeps a renderArc reached outside render from being credited to a
        // stale entity.
        guardianDiagnostic$current = null;
    }

    @Inject(method = "renderArc", at = @At("HEAD"))
    private void guardianDiagnostic$texture(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
                                            CallbackInfo ci) {
        if (guardianDiagnostic$current != null) VortexDiagnostics.arc(guardianDiagnostic$current, texture);
    }
}
