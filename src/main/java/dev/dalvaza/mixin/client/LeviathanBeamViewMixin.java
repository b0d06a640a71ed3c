/*
 * Overrides the Abyss_Blast_Renderer's clearerView flag for beams that report themselves as
 * managed through LeviathanBeam. The hook runs right after render assigns clearerView. The native
 * value is therefore replaced before the rest of render reads it, while unmanaged beams keep the
 * native result.
 */
package dev.dalvaza.mixin.client;

import com.github.L_Ender.cataclysm.client.render.entity.Abyss_Blast_Renderer;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.dalvaza.casting.LeviathanBeam;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Abyss_Blast_Renderer.class, remap = false)
public abstract class LeviathanBeamViewMixin {
    @Shadow private boolean clearerView;

    @Inject(method = "render(Lcom/github/L_Ender/cataclysm/entity/AnimationMonster/BossMonsters/The_Leviathan/"
            + "Abyss_Blast_Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "FIELD",
                    target = "Lcom/github/L_Ender/cataclysm/client/render/entity/Abyss_Blast_Renderer;clearerView:Z",
                    opcode = Opcodes.PUTFIELD,
                    shift = At.Shift.AFTER))
    private void leviathan$emitter(Abyss_Blast_Entity beam, float yaw, float delta, PoseStack pose,
                                   MultiBufferSource buffers, int light, CallbackInfo ci) {
        LeviathanBeam state = (LeviathanBeam) beam;
        // Returning early leaves the value that render just assigned in place.
        if (!state.confluxLeviathan$managed()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // True only when a local player exists, that player's id equals the beam's executor id,
        // and the camera is first person; for example, a managed beam from this player seen in
        // third person, or one from another player, gets false.
        clearerView = client.player != null
                && state.confluxLeviathan$executor() == client.player.getId()
                && client.options.getCameraType().isFirstPerson();
    }
}
