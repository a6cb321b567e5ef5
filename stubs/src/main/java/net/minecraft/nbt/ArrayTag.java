// Stand-in for Minecraft's array NBT tags: byte array (7), int array (11).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Objects;

/**
 * One class covers the game's ByteArrayTag and IntArrayTag; there is no long array type (12).
 */
public final class ArrayTag implements Tag {
    private final byte id;
    private final Object array;

    public ArrayTag(byte[] bytes) { this((byte) 7, bytes); }
    public ArrayTag(int[] ints) { this((byte) 11, ints); }

    private ArrayTag(byte id, Object array) { this.id = id; this.array = array; }

    public Object array() { return array; }

    @Override public byte getId() { return id; }

    @Override public void write(DataOutput out) throws IOException {
        int n = Array.getLength(array);
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            if (id == 7) out.writeByte(((byte[]) array)[i]);
            else out.writeInt(((int[]) array)[i]);
        }
    }

    @Override public Tag copy() {
        Object clone = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array));
        System.arraycopy(array, 0, clone, 0, Array.getLength(array));
        return new ArrayTag(id, clone);
    }

    @Override public boolean equals(Object o) {
        return o instanceof ArrayTag a && a.id == id && Objects.deepEquals(a.array, array);
    }
    @Override public int hashCode() { return Objects.hash(id, Array.getLength(array)); }
}
