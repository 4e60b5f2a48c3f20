package unnamed;

import com.zaltatra.app_lock_android.platform.LockForegroundService;

/**
 * The lock service's scheduled checks, by kind: 0 (every 30 s) refreshes today's usage totals,
 * 1 (60 s) fetches the config, 2 (300 s) uploads the queued events, 3 (900 s) puts today's usage
 * into the outbox for the next upload.
 */
public final class ScheduledCheck implements CheckFunction {
    public final LockForegroundService service;
    public final int kind;

    public ScheduledCheck(LockForegroundService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void invoke() {
        AppUsageTracker.INSTANCE.init(service);
        switch (kind) {
            case 0:
                AppUsageTracker.refreshUsageTotals(service);
                break;
            case 1:
                AppUsageTracker.requireSync().fetchConfig();
                break;
            case 2:
                AppUsageTracker.requireSync().flushEvents();
                break;
            default:
                AppUsageTracker.INSTANCE.syncUsageStats(service);
                break;
        }
    }
}
