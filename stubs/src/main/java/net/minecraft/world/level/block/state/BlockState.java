// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** is */
    public boolean m_60713_(Block other) { return block == other; }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException(block + " has no property " + property.getName());
        return (T) v;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(block + " has no property " + property.getName());
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + property.getName());
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // Each call makes a new object, where Minecraft hands back the one shared state from a
        // precomputed table, so compare states here with equals, not ==.
        return new BlockState(block, copy);
    }

    /** canBeReplaced by a placement */
    public boolean m_60629_(BlockPlaceContext ctx) { return m_247087_(); }

    /** canBeReplaced */
    public boolean m_247087_() { return block.properties().isReplaceable(); }

    /** rotate */
    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public boolean isAir() { return block.properties().isAir(); }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }
    @Override public String toString() { return block + " " + values; }
}
