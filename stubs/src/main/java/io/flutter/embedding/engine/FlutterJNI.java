package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flutter engine's native side (the engine is not here): it keeps each pointer
 * data packet it is handed, the first {@code length} bytes of the buffer, in arrival order.
 */
public final class FlutterJNI {
    public final List<ByteBuffer> packets = new ArrayList<>();

    public void dispatchPointerDataPacket(ByteBuffer buffer, int length) {
        ByteBuffer copy = ByteBuffer.allocate(length).order(buffer.order());
        ByteBuffer source = buffer.duplicate();
        source.position(0).limit(length);
        copy.put(source).flip();
        packets.add(copy);
    }
}
