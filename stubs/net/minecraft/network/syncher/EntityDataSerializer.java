// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.network.syncher;

/** The kind of value an entity data slot holds; values are stored as they are. */
public interface EntityDataSerializer<T> {
    /**
     * Returns the value itself for every kind; the game copies item stacks and compound tags.
     */
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
