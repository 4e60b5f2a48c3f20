package unnamed;

import java.util.Arrays;

/**
 * Stand-in for the Flutter engine's method channel (the engine is not here). A registered handler
 * receives each dp call sent to the channel's name on the messenger; its answer goes back as the
 * reply envelope: [value] for success, [code, message, details] for an error, null for
 * not-implemented.
 */
public class nc {
    public final u5 messenger;
    public final String name;
    public final int codec;

    public nc(u5 messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void b(ep handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> handler.u((dp) message, new sf() {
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
}
