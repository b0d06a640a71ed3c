/*
 * Records lava blocks placed by bomb projectiles in a per-level saved store. Each block position
 * maps to the UUID of the bomb that placed it, and each claiming bomb is marked active. claim
 * checks permissions, air and nearby water before it registers a block. release and consumed
 * remove entries and clear the active mark. contains and count only read the store and never
 * create it. Positions whose bomb is no longer active are removed by the periodic cleanup in
 * TemporaryLavaData.
 */
package dev.dalvaza.casting;

import com.github.L_Ender.cataclysm.entity.projectile.Lava_Bomb_Entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Tracks lava placed by Lava Bombs so it can be removed once the owning bomb is gone.
 */
public final class TemporaryLava {
   /**
    * The checks short-circuit, so the two event hooks fire only after the actor is server-side and
    * the position is loaded and in bounds. Only players face the mayInteract build check; other
    * living actors skip it.
    */
   public static boolean mayChange(LivingEntity actor, BlockPos pos) {
      return actor != null
         && actor.level() instanceof ServerLevel world
         && world.hasChunkAt(pos)
         && world.isInWorldBounds(pos)
         && (!(actor instanceof Player player) || world.mayInteract(player, pos))
         && EventHooks.canEntityGrief(world, actor)
         && EventHooks.onEntityDestroyBlock(actor, pos, world.getBlockState(pos));
   }

   public static boolean claim(Lava_Bomb_Entity source, BlockPos pos) {
      // Permission is checked for the bomb's owner, not the bomb itself, and an owner that is not
      // a living entity refuses the claim outright.
      if (!(source.getOwner() instanceof LivingEntity actor) || !mayChange(actor, pos) || !source.level().getBlockState(pos).isAir()) {
         return false;
      }
      // Any of the six neighbouring blocks holding a water-tagged fluid, source or flowing,
      // refuses the claim.
      for (Direction direction : Direction.values()) {
         if (source.level().getFluidState(pos.relative(direction)).is(FluidTags.WATER)) {
            return false;
         }
      }
      // Only this method passes create=true; every other path treats a missing store as empty.
      TemporaryLavaData data = TemporaryLavaData.get((ServerLevel)source.level(), true);
      // immutable() keeps a mutable position passed in from changing the map key later.
      data.sources.put(pos.immutable(), source.getUUID());
      data.active.add(source.getUUID());
      data.setDirty();
      return true;
   }

   public static boolean contains(Level world, BlockPos pos) {
      if (!(world instanceof ServerLevel level)) {
         return false;
      } else {
         TemporaryLavaData data = TemporaryLavaData.get(level, false);
         return data != null && data.sources.containsKey(pos);
      }
   }

   public static void release(Lava_Bomb_Entity source) {
      if (source.level() instanceof ServerLevel world) {
         TemporaryLavaData data = TemporaryLavaData.get(world, false);
         if (data == null) {
            return;
         }
         data.active.remove(source.getUUID());
         // Entries in loaded chunks are dropped without touching their blocks. Entries in unloaded
         // chunks stay mapped and, with the bomb no longer active, are handled by cleanup once
         // those chunks load.
         data.sources.entrySet().removeIf(e -> e.getValue().equals(source.getUUID()) && world.hasChunkAt(e.getKey()));
         data.setDirty();
      }
   }

   public static void consumed(Level world, BlockPos pos) {
      if (world instanceof ServerLevel level) {
         TemporaryLavaData data = TemporaryLavaData.get(level, false);
         if (data == null) {
            return;
         }
         // remove returns the owning bomb, or null when the position was never claimed.
         UUID owner = data.sources.remove(pos);
         if (owner == null) {
            return;
         }
         // The owner loses its active mark even if it still holds other positions, so cleanup will
         // remove those on its next pass.
         data.active.remove(owner);
         data.setDirty();
         // The bomb is found only while it is loaded in this level, and its lava position is reset
         // to BlockPos.ZERO.
         if (level.getEntity(owner) instanceof Lava_Bomb_Entity bomb) {
            bomb.setLavaPos(BlockPos.ZERO);
         }
      }
   }

   public static int count(Level world) {
      if (!(world instanceof ServerLevel level)) {
         return 0;
      } else {
         TemporaryLavaData data = TemporaryLavaData.get(level, false);
         // Counts tracked positions across all bombs in the level.
         return data == null ? 0 : data.sources.size();
      }
   }

   private TemporaryLava() {
   }
}
