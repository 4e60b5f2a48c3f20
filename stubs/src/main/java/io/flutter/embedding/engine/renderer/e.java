package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for the Flutter engine's renderer (the engine is not here): what PointerEventConverter
 * reaches through it, the engine's native side in {@code a}.
 */
public final class e {
    public final FlutterJNI a;

    public e(FlutterJNI a) {
        this.a = a;
    }
}
