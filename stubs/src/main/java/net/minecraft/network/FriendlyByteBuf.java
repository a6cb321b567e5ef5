// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer writing VarInts, UTF-8 strings,
// positions, UUIDs, enums and NBT over big-endian primitives.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Grows by copying into a larger array, and block positions take three ints, 12 bytes, where the
 * game's buffer writes one packed long of 8 bytes.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) { this(bytes.clone(), bytes.length); }

    private FriendlyByteBuf(byte[] data, int writerIndex) { this.data = data; this.writerIndex = writerIndex; }

    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }
    public int readableBytes() { return writerIndex - readerIndex; }

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private ByteBuffer read(int n) {
        if (readableBytes() < n) throw new IndexOutOfBoundsException(n + " bytes wanted, " + readableBytes() + " left");
        ByteBuffer b = ByteBuffer.wrap(data, readerIndex, n);
        readerIndex += n;
        return b;
    }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { return read(1).get(); }
    public FriendlyByteBuf writeBytes(byte[] b) { ensure(b.length); System.arraycopy(b, 0, data, writerIndex, b.length); writerIndex += b.length; return this; }
    public byte[] readBytes(int n) { ByteBuffer in = read(n); byte[] b = new byte[n]; in.get(b); return b; }
    public FriendlyByteBuf writeInt(int v) { ensure(4); ByteBuffer.wrap(data, writerIndex, 4).putInt(v); writerIndex += 4; return this; }
    public int readInt() { return read(4).getInt(); }
    public FriendlyByteBuf writeLong(long v) { ensure(8); ByteBuffer.wrap(data, writerIndex, 8).putLong(v); writerIndex += 8; return this; }
    public long readLong() { return read(8).getLong(); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt longer than 5 bytes");
        } while ((b & 128) != 0);
        return value;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        // No length cap applies here; the game's writeUtf and readUtf throw for strings over 32767
        // characters.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        return new String(readBytes(m_130242_()), StandardCharsets.UTF_8);
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_()); }

    /** readBlockPos */
    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) { m_130130_(bytes.length); return writeBytes(bytes); }

    /** readByteArray */
    public byte[] m_130052_() { return readBytes(m_130242_()); }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag readNbt() {
        // The first byte is peeked without checking readableBytes, so an exhausted buffer reads a
        // leftover or zero byte and gives null, where the game's buffer throws.
        if (data[readerIndex] == 0) { readerIndex++; return null; }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, readableBytes());
            // No size quota applies here, unlike the game's readNbt, which stops at 2 MiB.
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
