package unnamed;

import java.util.Arrays;

/** Immutable protobuf bytes (see CodedInput): equal by content, shown as hex. */
public final class ByteStringHolder extends SerializedBytes {
    public static final ByteStringHolder EMPTY = new ByteStringHolder(new byte[0]);

    private final byte[] bytes;

    public ByteStringHolder(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteStringHolder && Arrays.equals(bytes, ((ByteStringHolder) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return ByteKey.hex(bytes);
    }
}
