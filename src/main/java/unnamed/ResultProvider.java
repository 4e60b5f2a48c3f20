package unnamed;

/**
 * The message codec of a channel: what its messages and replies are written with on the engine's
 * messenger. The in-process messenger (u5) passes objects as they are, so a channel only keeps it.
 */
public interface ResultProvider {
}
