package unnamed;

/**
 * Thrown for a call that has no implementation; the channel answers it as not-implemented.
 */
public final class NotImplementedError extends RuntimeException {
    public NotImplementedError(String message) {
        super(message);
    }
}
