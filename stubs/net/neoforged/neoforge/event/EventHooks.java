// Stand-in for NeoForge 21.1 (net.neoforged.neoforge.event): helpers that post NeoForge events and return their outcome.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;

public final class EventHooks {
    /**
     * Whether the entity may change blocks. The stand-in levels have no game rules, so mobGriefing
     * is on, as in a default world; listeners of EntityMobGriefingEvent may refuse.
     */
    public static boolean canEntityGrief(Level level, Entity entity) {
        if (entity == null) return true;
        return NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(level, entity, true)).canGrief();
    }

    /** False when a listener cancels the LivingDestroyBlockEvent. */
    public static boolean onEntityDestroyBlock(LivingEntity entity, BlockPos pos, BlockState state) {
        return !NeoForge.EVENT_BUS.post(new LivingDestroyBlockEvent(entity, pos, state)).isCanceled();
    }

    /** Posts the teleport; the caller reads the (maybe changed) target and whether it was cancelled. */
    public static EntityTeleportEvent.EnderEntity onEnderTeleport(LivingEntity entity, double targetX, double targetY, double targetZ) {
        return NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(entity, targetX, targetY, targetZ));
    }

    private EventHooks() {
    }
}
