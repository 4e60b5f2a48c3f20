package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.time.Instant;

/**
 * The engine's clock. Once LockManager.saveConfig anchors it to a config's server time, now() is
 * that time plus the elapsed (boot) time since; before that, the wall clock. now() never goes below
 * highWater, the latest time known, which is restored from "clock_high_water" (epoch seconds) and
 * persisted by saveConfig, so setting the device clock back ends no lock or override early.
 */
public final class Clock {
    /** Milliseconds since boot, a Long. */
    public Func0 elapsedSource = () -> SystemClock.elapsedRealtime();
    /** The device's wall clock, an Instant. */
    public Func0 wallSource = () -> Instant.now();

    public Instant anchorTime;
    public long anchorElapsed;
    public Instant anchorWallTime;
    public Instant highWater = Instant.EPOCH;

    public Clock(PrefStore store) {
        String saved = ((SharedPreferences) store.prefs).getString("clock_high_water", null);
        Long seconds = saved != null ? NumberParsingKt.toLongOrNull(saved) : null;
        if (seconds != null) {
            highWater = Instant.ofEpochSecond(seconds);
        }
    }

    public synchronized Instant now() {
        Instant t;
        if (anchorTime != null) {
            long elapsed = ((Number) elapsedSource.invoke()).longValue() - anchorElapsed;
            t = anchorTime.plusMillis(elapsed);
        } else {
            t = (Instant) wallSource.invoke();
        }
        if (t.isBefore(highWater)) {
            t = highWater;
        }
        highWater = t;
        return t;
    }
}
