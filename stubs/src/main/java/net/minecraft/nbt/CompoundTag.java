// Stand-in for Minecraft's CompoundTag (NBT type 10): named tags, with the game's typed getters that
// answer a default when the key is missing or of another type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, so keys are written and listed in that order; the game's
     * CompoundTag uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** put */
    public Tag m_128365_(String key, Tag tag) { return put(key, tag); }
    /** putString */
    public void m_128359_(String key, String value) { put(key, StringTag.m_129297_(value)); }
    /** putInt */
    public void m_128405_(String key, int value) { put(key, new NumericTag((byte) 3, value)); }
    /** putLong */
    public void m_128356_(String key, long value) { put(key, new NumericTag((byte) 4, value)); }
    /** putDouble */
    public void m_128347_(String key, double value) { put(key, new NumericTag((byte) 6, value)); }
    /** putBoolean, stored as a byte */
    public void m_128379_(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }
    public void putByte(String key, byte value) { put(key, new NumericTag((byte) 1, value)); }
    /** putByteArray */
    public void m_128382_(String key, byte[] value) { put(key, new ArrayTag(value)); }
    /** putUUID, stored as four ints */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        put(key, new ArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return get(key) instanceof ArrayTag a && a.getId() == 11 && ((int[]) a.array()).length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        // A non-array tag throws ClassCastException here, and an array longer than four is read
        // from its first four ints, where the game throws IllegalArgumentException for both.
        int[] v = (int[]) ((ArrayTag) get(key)).array();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains with a type id; 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = get(key);
        if (t == null) return false;
        return t.getId() == type || (type == 99 && t instanceof NumericTag);
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /**
     * A double read as an int or long is truncated toward zero here, so -1.5 gives -1, where the
     * game's DoubleTag floors it to -2.
     */
    private Number number(String key) { return get(key) instanceof NumericTag n ? n.value() : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }
    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }
    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }
    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return getByte(key) != 0; }

    /** getString */
    public String m_128461_(String key) { return m_128425_(key, 8) ? get(key).getAsString() : ""; }

    /** getByteArray */
    public byte[] m_128463_(String key) { return m_128425_(key, 7) ? (byte[]) ((ArrayTag) get(key)).array() : new byte[0]; }

    /** getCompound */
    public CompoundTag m_128469_(String key) { return m_128425_(key, 10) ? (CompoundTag) get(key) : new CompoundTag(); }

    /** getList: the list under key when its elements have the given type (or it is empty). */
    public ListTag m_128437_(String key, int type) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) get(key);
            if (list.isEmpty() || list.getElementType() == type) return list;
        }
        return new ListTag();
    }

    @Override public byte getId() { return 10; }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java map form, {key="v"}, not the game's SNBT, {key:"v"}.
     */
    @Override public String toString() { return tags.toString(); }
}
