package unnamed;

import com.zaltatra.app_lock_android.platform.LockAccessibilityService;

/**
 * While the accessibility service is connected, re-checks the foreground package every 3 s, so a
 * lock or a limit that starts while an app is open still takes effect.
 */
public final class CheckRunnable implements Runnable {
    public static final long INTERVAL_MS = 3000L;
    public final int kind;
    public final LockAccessibilityService service;

    public CheckRunnable(int kind, LockAccessibilityService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        String packageName = service.lastPackage;
        // Guarded packages get only the settings guard, as in onAccessibilityEvent.
        if (packageName != null && !GuardedPackages.guarded.contains(packageName)) {
            service.enforceBlock(packageName);
        }
        service.handler.postDelayed(this, INTERVAL_MS);
    }
}
