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
        sync = new SyncManager(app, new PrefStore(app.getSharedPreferences("app_lock_sync", 0)), engine, events, outbox);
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
}
