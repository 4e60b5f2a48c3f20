package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the Flutter engine's binary messenger (the engine and the Dart side are not here).
 * Messages are passed as objects, in-process: a handler set for a channel name receives what is
 * sent to that name and answers through the reply; a message to a name with no handler is answered
 * with null.
 */
public class BinaryMessenger {
    public interface MessageHandler {
        void onMessage(Object message, Consumer<Object> reply);
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, Object message, Consumer<Object> reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.accept(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
