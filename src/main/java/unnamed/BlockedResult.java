package unnamed;

/**
 * The device is locked; reason is the engine's lock reason (Bedtime, Locked).
 */
public final class BlockedResult extends LockDecision {
    public final LockReason reason;

    public BlockedResult(LockReason reason) {
        this.reason = reason;
    }
}
