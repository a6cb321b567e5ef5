// Stand-in for Minecraft's numeric NBT tags: byte (1), int (3), long (4), double (6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    public Number value() { return value; }

    @Override public byte getId() { return id; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public Tag copy() { return this; }
    /**
     * Prints the bare number, where the game's tags add a type suffix such as 1b, 5L or 1.5d.
     */
    @Override public String toString() { return value.toString(); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
}
