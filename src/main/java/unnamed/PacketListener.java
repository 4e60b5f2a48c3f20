/*
 * Receives a byte buffer along with a callback; delivery may fail with IOException.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface PacketListener {
    void deliver(ByteBuffer buffer, PacketCallback callback) throws IOException;
}
