package unnamed;

import android.util.Log;

import com.zaltatra.app_lock_android.platform.LockForegroundService;

/**
 * Runs one periodic check of the lock service. A failure is logged and swallowed, because an
 * exception escaping a scheduled task would cancel its later runs.
 */
public final class PeriodicTaskRunner implements Runnable {
    public final CheckFunction check;

    public PeriodicTaskRunner(LockForegroundService service, CheckFunction check) {
        this.check = check;
    }

    @Override
    public void run() {
        try {
            check.invoke();
        } catch (Throwable t) {
            Log.w("EduLock", "Periodic check failed", t);
        }
    }
}
