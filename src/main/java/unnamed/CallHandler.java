package unnamed;

import java.util.function.Consumer;

/**
 * Handles one message that the Dart side sends on a channel and answers it through the reply. It
 * is a message handler of the binary messenger: the messenger's reply is wrapped in the
 * channel reply (EventStore).
 */
public interface CallHandler extends BinaryMessenger.MessageHandler {
    void handleCall(Object message, EventStore reply);

    @Override
    default void onMessage(Object message, Consumer<Object> reply) {
        handleCall(message, new EventStore(reply));
    }
}
