package unnamed;

import android.app.Activity;

/**
 * The sync client (its prefs store in aesKeySize) and, for the engine host, the activity binding
 * that AppLockPlugin casts ActivityPluginBinding to (the Activity in aesKeySize).
 */
public final class SyncManager implements ActivityPluginBinding {
    public final Object aesKeySize;

    /** The activity binding role. */
    public SyncManager(Activity activity) {
        this.aesKeySize = activity;
    }

    // Sync role: the engine the fetched config is applied to, the event log and the outbox it
    // uploads. Null in the activity binding role.
    public LockManager engine;
    public EventQueue events;
    public Outbox outbox;

    /**
     * The sync role. The store keeps sync_base_url, sync_token, sync_shared ("1" or "0"),
     * sync_status and sync_last (epoch seconds of the last sync that went well).
     */
    public SyncManager(PrefStore store, LockManager engine, EventQueue events, Outbox outbox) {
        this.aesKeySize = store;
        this.engine = engine;
        this.events = events;
        this.outbox = outbox;
    }

    private String setting(String key) {
        return ((android.content.SharedPreferences) ((PrefStore) aesKeySize).prefs).getString(key, null);
    }

    /** Keeps the server's base URL, the device token and whether the account is shared. */
    public synchronized void saveConfig(String baseUrl, String token, boolean shared) {
        PrefStore store = (PrefStore) aesKeySize;
        store.put("sync_base_url", baseUrl);
        store.put("sync_token", token);
        store.put("sync_shared", shared ? "1" : "0");
    }

    /** True once a base URL and a device token are kept. */
    public boolean isConfigured() {
        return setting("sync_base_url") != null && setting("sync_token") != null;
    }

    /**
     * The last sync's status: ok, unauthorized (the token was refused), server_error, offline;
     * pending when configured and not synced yet, not_configured otherwise.
     */
    public SyncState currentState() {
        String status = setting("sync_status");
        if (status == null) {
            status = isConfigured() ? "pending" : "not_configured";
        }
        return new SyncState(status);
    }

    private void settle(int statusCode) {
        PrefStore store = (PrefStore) aesKeySize;
        if (statusCode == 200) {
            store.put("sync_status", "ok");
            store.put("sync_last", String.valueOf(engine.clock.now().getEpochSecond()));
        } else {
            store.put("sync_status", statusCode == 401 || statusCode == 403 ? "unauthorized" : "server_error");
        }
    }

    /**
     * GET base/device/config with the device token; a 200 answer is applied through the engine
     * (device config or shared account JSON). Never throws: the outcome goes to sync_status.
     */
    public synchronized void fetchConfig() {
        if (!isConfigured()) {
            return;
        }
        PrefStore store = (PrefStore) aesKeySize;
        try {
            HttpResponse response = HttpClient.send("GET", setting("sync_base_url") + "/device/config", null, setting("sync_token"));
            if (response.statusCode == 200) {
                engine.applySharedConfig(response.body);
            }
            settle(response.statusCode);
        } catch (java.io.IOException e) {
            store.put("sync_status", "offline");
        } catch (Exception e) {
            // The config the server sent could not be applied.
            store.put("sync_status", "server_error");
        }
    }

    /**
     * POST base/device/events with the device token and {"events": [...], "outbox": [...]}; the
     * server answers {"accepted_events": n, "accepted_outbox": m} and only that many of each queue
     * (oldest first) are dropped. Nothing is sent when both queues are empty.
     */
    public synchronized void flushEvents() {
        if (!isConfigured()) {
            return;
        }
        PrefStore store = (PrefStore) aesKeySize;
        org.json.JSONArray sentEvents = events.readQueue();
        org.json.JSONArray sentOutbox = outbox.readQueue();
        if (sentEvents.length() == 0 && sentOutbox.length() == 0) {
            return;
        }
        try {
            String body = new org.json.JSONObject().put("events", sentEvents).put("outbox", sentOutbox).toString();
            HttpResponse response = HttpClient.send("POST", setting("sync_base_url") + "/device/events", body, setting("sync_token"));
            if (response.statusCode == 200) {
                org.json.JSONObject answer = new org.json.JSONObject(response.body);
                events.drop(answer.optInt("accepted_events"));
                outbox.drop(answer.optInt("accepted_outbox"));
            }
            settle(response.statusCode);
        } catch (java.io.IOException e) {
            store.put("sync_status", "offline");
        } catch (org.json.JSONException e) {
            store.put("sync_status", "server_error");
        }
    }
}
