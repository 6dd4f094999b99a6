// Stand-in for FriendlyByteBuf (Minecraft): Minecraft's wire formats (VarInt, UTF-8 strings with a
// length, UUIDs, arrays, collections) over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

/**
 * This stub wraps a ByteBuf instead of extending it as Minecraft's FriendlyByteBuf does, so only
 * the methods shown here can be called.
 */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    /** Seven bits a byte, low bits first, the high bit set while more bytes follow. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING_LENGTH);
    }

    /** The UTF-8 bytes with their count first; refuses a string of more than maxLength chars. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Too long a string throws IllegalArgumentException here, where Minecraft throws netty's
        // EncoderException.
        if (s.length() > maxLength)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        // Bad lengths throw IllegalStateException here, where Minecraft throws netty's
        // DecoderException.
        if (bytes > maxLength * 3)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + bytes + " > " + maxLength * 3 + ")");
        if (bytes < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        source.writeBytes(array);
        return this;
    }

    public byte[] readByteArray(int maxLength) {
        int size = readVarInt();
        if (size > maxLength) throw new IllegalStateException("ByteArray with size " + size + " is bigger than allowed " + maxLength);
        byte[] array = new byte[size];
        source.readBytes(array);
        return array;
    }

    public FriendlyByteBuf writeVarIntArray(int[] array) {
        writeVarInt(array.length);
        for (int i : array) writeVarInt(i);
        return this;
    }

    public int[] readVarIntArray(int maxLength) {
        int size = readVarInt();
        if (size > maxLength) throw new IllegalStateException("VarIntArray with size " + size + " is bigger than allowed " + maxLength);
        int[] array = new int[size];
        for (int i = 0; i < size; i++) array[i] = readVarInt();
        return array;
    }

    /** The size, then each element with the writer. */
    public <T> void writeCollection(Collection<T> collection, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeVarInt(collection.size());
        for (T t : collection) writer.encode(this, t);
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        int size = readVarInt();
        List<T> list = new ArrayList<>(Math.min(size, 65536));
        for (int i = 0; i < size; i++) list.add(reader.decode(this));
        return list;
    }
}
