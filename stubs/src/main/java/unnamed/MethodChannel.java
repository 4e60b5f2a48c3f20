package unnamed;

import java.util.Arrays;

/**
 * Stand-in for the Flutter engine's method channel (the engine is not here). A registered handler
 * receives each MethodCall sent to the channel's name on the messenger; its answer goes back as the
 * reply envelope: [value] for success, [code, message, details] for an error, null for
 * not-implemented.
 */
public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final int codec;

    public MethodChannel(BinaryMessenger messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
            @Override
            public void success(Object result) {
                reply.accept(Arrays.asList(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.accept(Arrays.asList(code, message, details));
            }

            @Override
            public void notImplemented() {
                reply.accept(null);
            }
        }));
    }

    /** The handler of the calls sent to a channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** A call's result: each call is answered once, with a value, an error or not-implemented. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
