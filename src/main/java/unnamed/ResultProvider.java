package unnamed;

/**
 * The message codec of a channel: what its messages and replies are written with on the engine's
 * messenger. The in-process BinaryMessenger passes objects as they are, so a channel only keeps it.
 */
public interface ResultProvider {
}
