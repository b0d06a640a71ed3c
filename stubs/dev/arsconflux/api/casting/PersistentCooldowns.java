// Working replacement of the dev.arsconflux.api casting library, written from its callers in dev.dalvaza.
package dev.arsconflux.api.casting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cooldown deadlines (game time) kept in the entity's persistent data, under a storage key per namespace,
 * so they are saved and loaded with the entity.
 */
public final class PersistentCooldowns {
    private static final Map<ResourceLocation, Namespace> NAMESPACES = new HashMap<>();

    public static Namespace register(ResourceLocation id, String storageKey) {
        return NAMESPACES.computeIfAbsent(id, k -> new Namespace(storageKey));
    }

    public static Namespace get(ResourceLocation id) {
        return NAMESPACES.get(id);
    }

    public static final class Namespace {
        private final String storageKey;

        private Namespace(String storageKey) {
            this.storageKey = storageKey;
        }

        public String storageKey() {
            return storageKey;
        }

        /** Ticks left until key's deadline, or 0. */
        public long remaining(LivingEntity entity, String key) {
            long deadline = entity.getPersistentData().getCompound(storageKey).getLong(key);
            return Math.max(0, deadline - entity.level().getGameTime());
        }

        /** Moves key's deadline to now + ticks unless it is already later. */
        public void extend(LivingEntity entity, String key, int ticks) {
            CompoundTag data = entity.getPersistentData();
            CompoundTag deadlines = data.getCompound(storageKey);
            long deadline = entity.level().getGameTime() + Math.max(0, ticks);
            if (deadline > deadlines.getLong(key)) deadlines.putLong(key, deadline);
            data.put(storageKey, deadlines);
        }

        /** Forgets key's deadline. */
        public void clear(LivingEntity entity, String key) {
            CompoundTag data = entity.getPersistentData();
            CompoundTag deadlines = data.getCompound(storageKey);
            deadlines.remove(key);
            data.put(storageKey, deadlines);
        }
    }

    private PersistentCooldowns() {}
}
