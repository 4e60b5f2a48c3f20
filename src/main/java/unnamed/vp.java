package unnamed;

/**
 * Thrown for a call that has no implementation; the channel answers it as not-implemented.
 */
public final class vp extends RuntimeException {
    public vp(String message) {
        super(message);
    }
}
