/*
 * Wraps the block clip made inside raytraceEntities of both the abyss blast and the portal blast.
 * An unmanaged beam clips as usual. A managed beam first samples points along the ray, then clips
 * only up to the last sample that lies in a loaded chunk.
 */
package dev.dalvaza.mixin;

import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Abyss_Blast_Entity;
import com.github.L_Ender.cataclysm.entity.AnimationMonster.BossMonsters.The_Leviathan.Portal_Abyss_Blast_Entity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.dalvaza.casting.LeviathanBeam;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// A managed beam's block ray is cut short at the first point that lies in an unloaded chunk.
@Mixin(value = { Abyss_Blast_Entity.class, Portal_Abyss_Blast_Entity.class }, remap = false)
public abstract class LeviathanLoadedRayMixin {
    @WrapOperation(method = "raytraceEntities",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;clip(Lnet/minecraft/world/level/ClipContext;)Lnet/minecraft/world/phys/BlockHitResult;",
            remap = true))
    private BlockHitResult leviathan$loadedRay(Level level, ClipContext clip, Operation<BlockHitResult> original) {
        if (!((LeviathanBeam) this).confluxLeviathan$managed()) {
            return original.call(level, clip);
        }
        Vec3 start = clip.getFrom();
        Vec3 end = clip.getTo();
        Vec3 step = end.subtract(start);
        Vec3 reached = start;
        double length = step.length();
        // There are two samples per block of length, with at least one. A ray 3.2 long gives
        // ceil(6.4) = 7 segments of about 0.46 each, and a zero-length ray still checks its end
        // once.
        int segments = Math.max(1, (int) Math.ceil(length * 2.0));
        for (int i = 1; i <= segments; i++) {
            Vec3 at = start.add(step.scale((double) i / segments));
            if (!level.hasChunkAt(BlockPos.containing(at))) {
                // The shortened clip ends at the last loaded sample, or at start itself if the
                // first sample is already unloaded. It uses collider shapes, ignores fluids and
                // passes this entity, not the original clip's settings.
                return original.call(level, new ClipContext(start, reached, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, (Entity) (Object) this));
            }
            reached = at;
        }
        // Every sample was in a loaded chunk, so the original clip runs unchanged.
        return original.call(level, clip);
    }
}
