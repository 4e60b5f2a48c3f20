package unnamed;

import java.time.Instant;

/**
 * The lock state LockManager.checkStatus computes: locked or not, why, and until when (or null).
 */
public final class LockStatus {
    public final boolean locked;
    public final LockReason reason;
    public final Instant until;

    public LockStatus(boolean locked, LockReason reason, Instant until) {
        this.locked = locked;
        this.reason = reason;
        this.until = until;
    }
}
