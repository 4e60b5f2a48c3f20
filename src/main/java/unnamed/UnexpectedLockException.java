package unnamed;

/**
 * Thrown for a lock decision that is neither a BlockedResult nor a LimitReached.
 */
public final class UnexpectedLockException extends RuntimeException {
}
