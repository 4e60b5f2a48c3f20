package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of tracked motion events: each tracked event takes the next value of {@code counter}, so ids
 * are unique in the process and start at 1.
 */
public final class EventIdGenerator {
    public static final AtomicLong counter = new AtomicLong(0);
}
