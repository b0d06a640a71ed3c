// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for a literal. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args.clone(); }

    public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent copy() {
        var copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        var language = net.minecraft.locale.Language.getInstance();
        if (key != null && language.has(key)) {
            Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
            // Fills placeholders with String.format, so any Java format specifier works here; the
            // game handles only %s, %n$s and %%.
            var out = new StringBuilder(String.format(language.getOrDefault(key), plain));
            for (var sibling : siblings) out.append(sibling.getString());
            return out.toString();
        }
        var out = new StringBuilder(key == null ? text : key);
        if (key != null && args.length > 0) {
            out.append('[');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) out.append(", ");
                out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
            }
            out.append(']');
        }
        for (var sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && siblings.equals(other.siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings); }
}
