// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags, all of one type (the type of the first element added). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override public byte getId() { return TAG_LIST; }

    /** The element type, 0 while empty. */
    public int getElementType() { return type; }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int index, Tag tag) {
        check(tag);
        return list.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = 0;
        return removed;
    }

    private void check(Tag tag) {
        if (type != 0 && tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
    }

    /**
     * A negative index throws here; the game gives an empty compound.
     */
    public CompoundTag getCompound(int index) { return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * Any numeric element counts; the game gives 0 for all but int tags.
     */
    public int getInt(int index) { return index < size() && get(index) instanceof NumericTag n ? n.getAsInt() : 0; }

    /**
     * Any numeric element counts; the game gives 0 for all but double tags.
     */
    public double getDouble(int index) { return index < size() && get(index) instanceof NumericTag n ? n.getAsDouble() : 0; }

    public String getString(int index) { return index < size() ? get(index).getAsString() : ""; }

    @Override public ListTag copy() {
        var copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override public String getAsString() { return list.toString(); }
}
