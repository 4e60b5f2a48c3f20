package unnamed;

import java.time.Instant;

/**
 * A passed check (code "ok"); until is the end of the override it opened, or null.
 */
public final class CheckPassed extends CheckResult {
    public final Instant until;

    public CheckPassed(Instant until) {
        super("ok");
        this.until = until;
    }
}
