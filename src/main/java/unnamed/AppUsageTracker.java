package unnamed;

import android.content.Context;

/**
 * Holds the app's stores and its engine, sync, event and outbox objects, made once for the
 * application context by init.
 */
public final class AppUsageTracker {
    public static final AppUsageTracker INSTANCE = new AppUsageTracker();

    private static Context appContext;
    private static PrefStore kv;
    private static LockManager engine;
    private static SyncManager sync;
    private static EventQueue events;
    public static Outbox outbox;
    /** Today's foreground seconds per package, from local midnight (the config's time zone). */
    public static volatile java.util.Map<String, Long> usageTotals = new java.util.HashMap<>();
    /** When usageTotals were last read (SystemClock.elapsedRealtime()); 0 before the first read. */
    public static volatile long lastQueryTime;
    /**
     * When requestPermission last opened a permission screen (SystemClock.elapsedRealtime()); the
     * settings guard leaves installer screens alone for 120 s after it. 0 when never.
     */
    public static volatile long usageHighWater;
    /** usageTotals older than this are read again before a limit is checked. */
    public static final long USAGE_MAX_AGE_MS = 30000L;

    public synchronized AppUsageTracker init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return this;
        }
        PrefStore engineStore = new PrefStore(app.getSharedPreferences("app_lock", 0));
        Clock clock = new Clock(engineStore);
        engine = new LockManager(engineStore, clock, new ProfileProvider(engineStore));
        kv = new PrefStore(app.getSharedPreferences("app_lock_kv", 0));
        events = new EventQueue(new PrefStore(app.getSharedPreferences("app_lock_events", 0)), clock);
        outbox = new Outbox(new PrefStore(app.getSharedPreferences("app_lock_outbox", 0)));
        sync = new SyncManager(new PrefStore(app.getSharedPreferences("app_lock_sync", 0)), engine, events, outbox);
        appContext = app;
        return this;
    }

    public static LockManager requireEngine() {
        return require(engine);
    }

    public static SyncManager requireSync() {
        return require(sync);
    }

    public static EventQueue requireEvents() {
        return require(events);
    }

    public static PrefStore requireKv() {
        return require(kv);
    }

    /** Ready once the device is paired (a config) or configured (sync settings). */
    public static boolean isReady() {
        return appContext != null && (engine.config != null || sync.isConfigured());
    }

    private static <T> T require(T value) {
        if (value == null) {
            throw new IllegalStateException("AppUsageTracker.init was not called");
        }
        return value;
    }

    /**
     * The lock decision for a package coming to the foreground: null when it is allowed (always
     * for this app and the home screen), a BlockedResult while the engine's status is locked, or a
     * LimitReached for the first limit entry ("app_limit" naming the package, "category_limit"
     * naming its category) whose daily minutes are used up.
     */
    public static LockDecision findLimit(Context context, String packageName) {
        if (packageName.equals(context.getPackageName()) || isHome(context, packageName)) {
            return null;
        }
        INSTANCE.init(context);
        LockManager lockManager = requireEngine();
        LockStatus status = lockManager.checkStatus();
        if (status.locked) {
            return new BlockedResult(status.reason);
        }
        DeviceConfig config = lockManager.config;
        if (config == null) {
            return null;
        }
        for (ScheduleEntry entry : config.schedules) {
            boolean byCategory = "category_limit".equals(entry.kind);
            if (entry.minutes == null || entry.target == null || !byCategory && !"app_limit".equals(entry.kind)
                    || !entry.target.equals(byCategory ? categoryOf(context, packageName) : packageName)) {
                continue;
            }
            if (lastQueryTime == 0 || android.os.SystemClock.elapsedRealtime() - lastQueryTime > USAGE_MAX_AGE_MS) {
                refreshUsageTotals(context);
            }
            long used = 0;
            for (java.util.Map.Entry<String, Long> usage : usageTotals.entrySet()) {
                if (entry.target.equals(byCategory ? categoryOf(context, usage.getKey()) : usage.getKey())) {
                    used += usage.getValue();
                }
            }
            if (used >= entry.minutes * 60L) {
                return new LimitReached(entry);
            }
        }
        return null;
    }

    /** True for any app that answers the HOME intent (a launcher). */
    public static boolean isHome(Context context, String packageName) {
        android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_HOME);
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An app's category as a limit names it (game, audio, video, image, social, news, maps,
     * productivity, accessibility); null when it has none or is not installed.
     */
    public static String categoryOf(Context context, String packageName) {
        try {
            int category = context.getPackageManager().getApplicationInfo(packageName, 0).category;
            String[] names = {"game", "audio", "video", "image", "social", "news", "maps", "productivity", "accessibility"};
            return category >= 0 && category < names.length ? names[category] : null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads today's usage events (from local midnight in the config's time zone to now) and sums
     * each package's foreground time into usageTotals (seconds). A package whose first event today
     * is a pause was in front since midnight; one still in front counts up to now.
     */
    public static void refreshUsageTotals(Context context) {
        INSTANCE.init(context);
        DeviceConfig config = requireEngine().config;
        java.time.ZoneId zone = ScheduleUtils.zoneOf(config != null ? config.timeZone : null);
        long now = System.currentTimeMillis();
        long start = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli();
        android.app.usage.UsageStatsManager manager = (android.app.usage.UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        android.app.usage.UsageEvents events = manager.queryEvents(start, now);
        java.util.Map<String, Long> millis = new java.util.HashMap<>();
        java.util.Map<String, Long> open = new java.util.HashMap<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        android.app.usage.UsageEvents.Event event = new android.app.usage.UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            long time = event.getTimeStamp();
            int type = event.getEventType();
            if (type == android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED) {
                open.putIfAbsent(pkg, time);
                seen.add(pkg);
            } else if (type == android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED) {
                Long since = open.remove(pkg);
                if (since == null && seen.add(pkg)) {
                    since = start;
                }
                if (since != null) {
                    millis.merge(pkg, time - since, Long::sum);
                }
            } else if (type == android.app.usage.UsageEvents.Event.SCREEN_NON_INTERACTIVE
                    || type == android.app.usage.UsageEvents.Event.DEVICE_SHUTDOWN) {
                // Screen off or shutdown ends every foreground period.
                for (java.util.Map.Entry<String, Long> o : open.entrySet()) {
                    millis.merge(o.getKey(), time - o.getValue(), Long::sum);
                }
                open.clear();
            }
        }
        for (java.util.Map.Entry<String, Long> o : open.entrySet()) {
            millis.merge(o.getKey(), now - o.getValue(), Long::sum);
        }
        java.util.Map<String, Long> totals = new java.util.HashMap<>();
        for (java.util.Map.Entry<String, Long> m : millis.entrySet()) {
            if (m.getValue() >= 1000) {
                totals.put(m.getKey(), m.getValue() / 1000);
            }
        }
        usageTotals = totals;
        lastQueryTime = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Puts today's usage so far into the outbox for the next upload, with the profile and session
     * it belongs to (called as a student session starts and ends).
     */
    public void syncUsageStats(Context context) {
        init(context);
        refreshUsageTotals(context);
        LockManager lockManager = requireEngine();
        DeviceConfig config = lockManager.config;
        java.time.ZoneId zone = ScheduleUtils.zoneOf(config != null ? config.timeZone : null);
        try {
            org.json.JSONArray apps = new org.json.JSONArray();
            for (java.util.Map.Entry<String, Long> usage : usageTotals.entrySet()) {
                apps.put(new org.json.JSONObject().put("package", usage.getKey()).put("seconds", usage.getValue()));
            }
            org.json.JSONObject item = new org.json.JSONObject()
                    .put("type", "usage")
                    .put("date", java.time.LocalDate.now(zone).toString())
                    .put("at", System.currentTimeMillis() / 1000)
                    .put("profile", lockManager.profile.invoke())
                    .put("session", lockManager.getActiveSession())
                    .put("apps", apps);
            outbox.add(item);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
