package unnamed;

import android.app.Activity;

/**
 * The sync client (its prefs store in aesKeySize) and, for the engine host, the activity binding
 * that AppLockPlugin casts p0 to (the Activity in aesKeySize).
 */
public final class SyncManager implements p0 {
    public final Object aesKeySize;

    /** The activity binding role. */
    public SyncManager(Activity activity) {
        this.aesKeySize = activity;
    }
}
