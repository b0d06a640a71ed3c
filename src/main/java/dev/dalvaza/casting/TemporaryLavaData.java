/*
 * Per-level saved data behind TemporaryLava, holding the position-to-bomb map and the set of
 * active bomb UUIDs. A server tick listener runs cleanup on every level once every 20 ticks. For
 * each position in a loaded chunk whose bomb is not active, cleanup clears the lava and drops the
 * entry.
 */
package dev.dalvaza.casting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Persists the lava positions placed by Lava Bombs; active bomb ids are not saved, so entries
 * loaded from disk are cleaned up on the next pass.
 */
@EventBusSubscriber(modid = "cataclysm_nouveau")
public final class TemporaryLavaData extends SavedData {
   private static final String ID = "cataclysm_nouveau_temporary_lava";
   /**
    * No data-fixer type is given, so saved tags are loaded as they are.
    */
   private static final Factory<TemporaryLavaData> FACTORY = new Factory<>(TemporaryLavaData::new, TemporaryLavaData::load, null);
   /**
    * Package-private so TemporaryLava can edit it directly, and every edit must be followed by
    * setDirty for it to be saved.
    */
   final Map<BlockPos, UUID> sources = new HashMap<>();
   final Set<UUID> active = new HashSet<>();

   /**
    * With create, computeIfAbsent builds and registers an empty store; without it, null comes back
    * when none exists.
    */
   public static TemporaryLavaData get(ServerLevel world, boolean create) {
      return create ? world.getDataStorage().computeIfAbsent(FACTORY, ID) : world.getDataStorage().get(FACTORY, ID);
   }

   public static TemporaryLavaData load(CompoundTag tag, HolderLookup.Provider registries) {
      TemporaryLavaData data = new TemporaryLavaData();
      // Entries of any type other than compound are not returned.
      for (Tag entry : tag.getList("sources", Tag.TAG_COMPOUND)) {
         CompoundTag value = (CompoundTag)entry;
         // Compounds lacking a bomb UUID are skipped rather than loaded with no owner.
         if (value.hasUUID("bomb")) {
            data.sources.put(BlockPos.of(value.getLong("pos")), value.getUUID("bomb"));
         }
      }
      return data;
   }

   @Override
   public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
      ListTag list = new ListTag();
      this.sources.forEach((pos, bomb) -> {
         CompoundTag value = new CompoundTag();
         // asLong packs the coordinates into one long, which BlockPos.of unpacks in load.
         value.putLong("pos", pos.asLong());
         value.putUUID("bomb", bomb);
         list.add(value);
      });
      tag.put("sources", list);
      return tag;
   }

   @SubscribeEvent
   public static void tick(ServerTickEvent.Post event) {
      // Running only when the tick count is a multiple of 20 limits cleanup to one pass per 20
      // server ticks.
      if (event.getServer().getTickCount() % 20 != 0) {
         return;
      }
      for (ServerLevel level : event.getServer().getAllLevels()) {
         cleanup(level);
      }
   }

   public static void cleanup(ServerLevel world) {
      TemporaryLavaData data = get(world, false);
      if (data == null) {
         return;
      }
      // Iterates over a copy so removals from sources during the loop cannot invalidate the
      // iterator.
      for (Map.Entry<BlockPos, UUID> entry : List.copyOf(data.sources.entrySet())) {
         // Entries in unloaded chunks are kept for a later pass instead of loading the chunk.
         if (data.active.contains(entry.getValue()) || !world.hasChunkAt(entry.getKey())) {
            continue;
         }
         // If the block is no longer lava, it is left alone and only the entry is dropped.
         if (world.getBlockState(entry.getKey()).is(Blocks.LAVA)) {
            world.setBlockAndUpdate(entry.getKey(), Blocks.AIR.defaultBlockState());
         }
         // The two-argument remove drops the entry only while it still maps to the same bomb.
         data.sources.remove(entry.getKey(), entry.getValue());
         data.setDirty();
      }
   }
}
