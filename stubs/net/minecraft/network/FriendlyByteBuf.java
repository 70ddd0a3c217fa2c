// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf, not the game's code: bytes written
// in order, or read back in that order; java.io does the encoding.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public final class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ObjectOutputStream out;
    private final ObjectInputStream in;

    private interface Step<T> {
        T run() throws IOException, ClassNotFoundException;
    }

    public FriendlyByteBuf() {
        out = io(() -> new ObjectOutputStream(bytes));
        in = null;
    }

    public FriendlyByteBuf(byte[] data) {
        out = null;
        in = io(() -> new ObjectInputStream(new ByteArrayInputStream(data)));
    }

    private static <T> T io(Step<T> step) {
        try {
            return step.run();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        } catch (ClassNotFoundException error) {
            throw new IllegalStateException(error);
        }
    }

    public byte[] toByteArray() {
        io(() -> {
            out.flush();
            return null;
        });
        return bytes.toByteArray();
    }

    public void writeByte(int value) {
        io(() -> {
            out.writeByte(value);
            return null;
        });
    }

    public byte readByte() {
        return io(in::readByte);
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        return io(() -> {
            out.writeLong(id.getMostSignificantBits());
            out.writeLong(id.getLeastSignificantBits());
            return this;
        });
    }

    public UUID m_130259_() {
        return io(() -> new UUID(in.readLong(), in.readLong()));
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        return io(() -> {
            // Minecraft writes the tag in NBT's binary form; this stub uses Java object
            // serialization.
            out.writeObject(tag);
            return this;
        });
    }

    public CompoundTag m_130260_() {
        return io(() -> (CompoundTag) in.readObject());
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        checkLength(text, maxLength);
        return io(() -> {
            out.writeObject(text);
            return this;
        });
    }

    public String m_130136_(int maxLength) {
        return checkLength(io(() -> (String) in.readObject()), maxLength);
    }

    private static String checkLength(String text, int maxLength) {
        // Minecraft throws Netty's EncoderException when writing a string that is too long and
        // DecoderException when reading one, where this stub throws IllegalArgumentException.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String longer than " + maxLength + ": " + text.length());
        }
        return text;
    }
}
