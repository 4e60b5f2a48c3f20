package unnamed;

/**
 * What AppUsageTracker.findLimit decides for a package that may not be used now: a lock
 * (BlockedResult) or a used-up daily limit (LimitReached). An allowed package gets null.
 */
public abstract class LockDecision {
}
