package unnamed;

import android.util.Log;

import com.zaltatra.app_lock_android.platform.LockForegroundService;

/**
 * The lock service's tasks, by kind: 0 (every 900 s) starts the update check on its own thread,
 * so a download does not hold the checks' thread; 1 (a SYNC start) fetches the config, then
 * uploads the queued events. A failure is logged, so the schedule goes on.
 */
public final class ServiceTask implements Runnable {
    public final LockForegroundService service;
    public final int kind;

    public ServiceTask(LockForegroundService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            if (kind == 0) {
                CryptoHelpers.startUpdateThread(() -> AppUpdater.checkForUpdate(service, false));
            } else {
                AppUsageTracker.INSTANCE.init(service);
                AppUsageTracker.requireSync().fetchConfig();
                AppUsageTracker.requireSync().flushEvents();
            }
        } catch (Throwable t) {
            Log.w("EduLock", "Service task " + kind + " failed", t);
        }
    }
}
