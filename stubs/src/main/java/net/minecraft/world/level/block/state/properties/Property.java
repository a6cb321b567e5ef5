// Stand-in for Minecraft's block state Property: a named value with a fixed set of possibilities.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }

    public abstract String getName(T value);

    public T parse(String text) {
        for (T v : values) if (getName(v).equals(text)) return v;
        return null;
    }
}
