// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Values of an entity's data slots, kept in this object; setting a changed value tells the holder. */
public class SynchedEntityData {
    private static int nextId;
    private final SyncedDataHolder holder;
    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> accessors;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> accessors) {
        this.holder = holder;
        this.values = values;
        this.accessors = accessors;
    }

    /** Takes the values of the slots both hold from another entity's data, as a client does from an update. */
    public void assignValues(SynchedEntityData from) {
        for (var entry : from.values.entrySet()) {
            // Skips undefined and unchanged slots; the game's version takes a list of data values
            // and notifies for each.
            if (!values.containsKey(entry.getKey()) || Objects.equals(values.get(entry.getKey()), entry.getValue())) continue;
            values.put(entry.getKey(), entry.getValue());
            holder.onSyncedDataUpdated(accessors.get(entry.getKey()));
        }
    }

    /** Ids are unique across all classes here, so subclasses never clash. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // Sets no upper limit; the game rejects ids above 254.
        return serializer.createAccessor(nextId++);
    }

    public boolean has(EntityDataAccessor<?> accessor) { return values.containsKey(accessor.id()); }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Data slot " + accessor.id() + " not defined for " + holder);
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Data slot " + accessor.id() + " not defined for " + holder);
        // Keeps no dirty flag; the game also marks the slot dirty so it is sent.
        if (force || !Objects.equals(values.get(accessor.id()), value)) {
            values.put(accessor.id(), value);
            holder.onSyncedDataUpdated(accessor);
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(SyncedDataHolder holder) { this.holder = holder; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            values.put(accessor.id(), value);
            accessors.put(accessor.id(), accessor);
            return this;
        }

        /**
         * Checks nothing; the game's build fails when a slot id of the class was never defined.
         */
        public SynchedEntityData build() { return new SynchedEntityData(holder, values, accessors); }
    }
}
