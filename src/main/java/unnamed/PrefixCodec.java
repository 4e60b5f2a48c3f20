package unnamed;

import java.nio.ByteBuffer;

/** Tink's 5-byte output prefixes: a start byte, then the key id as 4 big-endian bytes. */
public final class PrefixCodec {
    /** TINK: 0x01 and the id. */
    public static ByteKey variantPrefix(Integer id) {
        return ByteKey.of(ByteBuffer.allocate(5).put((byte) 1).putInt(id).array());
    }

    /** LEGACY and CRUNCHY: 0x00 and the id. */
    public static ByteKey legacyPrefix(Integer id) {
        return ByteKey.of(ByteBuffer.allocate(5).put((byte) 0).putInt(id).array());
    }
}
