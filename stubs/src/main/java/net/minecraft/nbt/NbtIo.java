// Stand-in for Minecraft's NbtIo: the game's binary NBT format, plain or gzip-compressed
// (the form of playerdata and saved data files).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /** readCompressed */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))));
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
            write(tag, data);
        }
    }

    /** Reads a root compound: type byte, empty name, then the payload. */
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("NBT root is not a compound");
        in.readUTF();
        return (CompoundTag) readPayload(in, type);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    private static Tag readPayload(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return new NumericTag(type, in.readByte());
            case 3: return new NumericTag(type, in.readInt());
            case 4: return new NumericTag(type, in.readLong());
            case 6: return new NumericTag(type, in.readDouble());
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ArrayTag(a); }
            case 8: return StringTag.m_129297_(in.readUTF());
            // Nesting depth is not limited here; the game's reader rejects tags nested deeper than
            // 512.
            case 9: {
                byte elementType = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(in, t));
                }
                return compound;
            }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ArrayTag(a); }
            // Short (2), float (5) and long array (12) tags reach this branch and throw, though
            // the game's NbtIo reads them.
            default: throw new IOException("unknown NBT type " + type);
        }
    }
}
