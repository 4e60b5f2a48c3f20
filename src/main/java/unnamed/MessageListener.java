package unnamed;

import java.util.function.Consumer;

/**
 * Reads the Dart side's reply to a message the host sent on a channel. It is the reply consumer
 * that the binary messenger (u5.send) calls with the reply.
 */
public interface MessageListener extends Consumer<Object> {
    void onMessage(Object message);

    @Override
    default void accept(Object reply) {
        onMessage(reply);
    }
}
