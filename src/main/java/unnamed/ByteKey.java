/*
 * Keeps its own copy of a byte sequence and treats it as a value: equal and hashed by content,
 * copied again on export, printed as lowercase hex.
 */
package unnamed;

import java.util.Arrays;

/** An immutable byte sequence compared by content (Tink's Bytes), e.g. an output prefix. */
public final class ByteKey {
    private final byte[] data;

    /** The first length bytes of bytes. */
    public ByteKey(byte[] bytes, int length) {
        // A length beyond bytes.length pads with zero bytes; a negative one throws.
        this.data = Arrays.copyOf(bytes, length);
    }

    public static ByteKey of(byte[] bytes) {
        return new ByteKey(bytes, bytes.length);
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteKey && Arrays.equals(data, ((ByteKey) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return hex(data);
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes byte -1 print as ff, not ffffffff.
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }
}
