package unnamed;

import android.content.Context;

/**
 * Stand-in for the Flutter engine's plugin interface (the engine is not here): a plugin is attached
 * to and detached from an engine through its plugin binding.
 */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** The plugin binding: the application context and the engine's binary messenger. */
    final class FlutterPluginBinding {
        public final Context applicationContext;
        public final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger) {
            this.applicationContext = context;
            this.binaryMessenger = messenger;
        }
    }
}
