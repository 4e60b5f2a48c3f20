/*
 * Keeps lock checks running as a foreground service on one background thread. onCreate records
 * app-version changes, posts an ongoing low-importance notification and goes foreground. It then
 * schedules fallbackCheck every 2 seconds, ScheduledCheck tasks at 30, 60, 300 and 900 seconds,
 * and a ServiceTask first after 180 seconds and then every 900. A "com.zaltatra.lock.SYNC" start
 * command queues another ServiceTask at once. All tasks share the single-thread executor, so they
 * never run concurrently, and onDestroy stops it.
 */
package com.zaltatra.app_lock_android.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.Pair;
import unnamed.ConfigCodec;
import unnamed.CheckFunction;
import unnamed.ScheduledCheck;
import unnamed.ServiceTask;
import unnamed.MapUtils;
import unnamed.FallbackCheckRef;
import unnamed.ForegroundCompat;
import unnamed.PeriodicTaskRunner;
import unnamed.AppUsageTracker;
import unnamed.BlockRunnable;
import unnamed.LockDecision;
import unnamed.StreamUtils;

public final class LockForegroundService extends Service {
    public static final int defaultValue = 0;
    /**
     * Created in onCreate; each use calls ConfigCodec.fail and throws if it is still null.
     */
    public ScheduledExecutorService executor;
    public Boolean isStarted;
    /** The foreground package fallbackCheck last saw in the usage events, and up to when it read them. */
    public String fallbackPackage;
    public long fallbackQueryTime;

    /**
     * Enforces through usage events while the accessibility service is off: the package last
     * brought to the foreground gets the lock screen when findLimit blocks it.
     */
    public final void fallbackCheck() {
        // While accessibility is on, the fallback state is reset, so switching it off later starts
        // a fresh 10-minute look-back.
        if (StreamUtils.isAccessibilityEnabled(this)) {
            this.fallbackPackage = null;
            this.fallbackQueryTime = 0;
            return;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The first read looks back 10 minutes; later reads continue where the last one ended.
        UsageEvents events = usageStatsManager.queryEvents(this.fallbackQueryTime > 0 ? this.fallbackQueryTime : now - 600000L, now);
        // The next query starts exactly where this one ended.
        this.fallbackQueryTime = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Only ACTIVITY_RESUMED moves the tracked package, and the last one in the range wins.
            // With no new events, the previous package stays and is checked again every run.
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                this.fallbackPackage = event.getPackageName();
            }
        }
        String packageName = this.fallbackPackage;
        if (packageName == null) {
            return;
        }
        AppUsageTracker.INSTANCE.init(this);
        LockDecision decision = AppUsageTracker.findLimit(this, packageName);
        if (decision != null) {
            boolean noProfile = AppUsageTracker.requireEngine().config != null && AppUsageTracker.requireEngine().profile.invoke() == null;
            // Runs BlockRunnable inline on the executor thread, with no home action first, unlike
            // enforceBlock.
            new BlockRunnable(this, decision, noProfile).run();
            // The lock screen is in front now, as enforceBlock counts it.
            this.fallbackPackage = getPackageName();
        }
    }

    /**
     * Runs the check through PeriodicTaskRunner after a 1-second delay, then waits `period`
     * seconds between the end of one run and the start of the next. It must be called after
     * executor is set.
     */
    public final void schedulePeriodicCheck(long period, CheckFunction runnable) {
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.scheduleWithFixedDelay(new PeriodicTaskRunner(this, runnable), 1L, period, TimeUnit.SECONDS);
        } else {
            ConfigCodec.fail("executor");
            throw null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        String str;
        super.onCreate();
        AppUsageTracker init = AppUsageTracker.INSTANCE;
        init.init(this);
        try {
            // versionName, or "0" when it is null or the package lookup fails.
            str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (str == null) str = "0";
        } catch (PackageManager.NameNotFoundException unused) {
            str = "0";
        }
        // On first run nothing is stored, so only the version is saved. A real change, e.g. "1.2"
        // to "1.3", also logs app_updated with from and to, if the tracker is ready.
        String stringLegacy = ((SharedPreferences) AppUsageTracker.requireKv().prefs).getString("app_version", null);
        if (!ConfigCodec.same(stringLegacy, str)) {
            AppUsageTracker.requireKv().put("app_version", str);
            if (stringLegacy != null && AppUsageTracker.isReady()) {
                AppUsageTracker.requireEvents().record("app_updated", MapUtils.mapOf(new Pair("from", stringLegacy), new Pair("to", str)));
            }
        }
        Object systemService = getSystemService("notification");
        Objects.requireNonNull(systemService);
        NotificationManager notificationManager = (NotificationManager) systemService;
        // The "edu_lock" channel must exist before the notification built on it is posted;
        // creating it again on later starts has no effect.
        notificationManager.createNotificationChannel(new NotificationChannel("edu_lock", "قفل Edu Tawjihi", NotificationManager.IMPORTANCE_LOW));
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With no launch intent, the notification has no tap action.
        PendingIntent activity = launchIntentForPackage != null ? PendingIntent.getActivity(this, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : null;
        Notification build = new Notification.Builder(this, "edu_lock").setSmallIcon(android.R.drawable.ic_lock_idle_lock).setContentTitle("Edu Tawjihi").setContentText("حماية الدراسة تعمل").setOngoing(true).setContentIntent(activity).build();
        Objects.requireNonNull(build);
        // From API 34 the start goes through ForegroundCompat; below it, startForeground uses
        // notification id 4826.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundCompat.startForeground(this, build);
        } else {
            startForeground(4826, build);
        }
        ScheduledExecutorService scheduledExecutorServiceNewSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        Objects.requireNonNull(scheduledExecutorServiceNewSingleThreadScheduledExecutor);
        // Must be set before the scheduling calls below, which fail on a null executor.
        this.executor = scheduledExecutorServiceNewSingleThreadScheduledExecutor;
        schedulePeriodicCheck(2L, new FallbackCheckRef(0, this, LockForegroundService.class, "fallbackCheck", "fallbackCheck()V", 0, 0));
        schedulePeriodicCheck(30L, new ScheduledCheck(this, 0));
        schedulePeriodicCheck(60L, new ScheduledCheck(this, 1));
        schedulePeriodicCheck(300L, new ScheduledCheck(this, 2));
        schedulePeriodicCheck(900L, new ScheduledCheck(this, 3));
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.scheduleWithFixedDelay(new ServiceTask(this, 0), 180L, 900L, TimeUnit.SECONDS);
        } else {
            ConfigCodec.fail("executor");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            // shutdownNow interrupts the running task and drops all queued and periodic ones.
            executorService.shutdownNow();
            super.onDestroy();
        } else {
            ConfigCodec.fail("executor");
            throw null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        // A null intent is treated as no action.
        if (ConfigCodec.same(intent != null ? intent.getAction() : null, "com.zaltatra.lock.SYNC")) {
            Executor executor = this.executor;
            if (executor != null) {
                executor.execute(new ServiceTask(this, 1));
            } else {
                ConfigCodec.fail("executor");
                throw null;
            }
        }
        // 1 is START_STICKY: the system restarts the service after killing it and may pass a null
        // intent.
        return 1;
    }
}
