package unnamed;

/**
 * The package has used up the daily limit of the schedule entry limit.
 */
public final class LimitReached extends LockDecision {
    public final ScheduleEntry limit;

    public LimitReached(ScheduleEntry limit) {
        this.limit = limit;
    }
}
