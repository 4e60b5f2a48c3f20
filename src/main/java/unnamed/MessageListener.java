package unnamed;

/**
 * Reads the Dart side's reply to a message the host sent on a channel.
 */
public interface MessageListener {
    void onMessage(Object message);
}
