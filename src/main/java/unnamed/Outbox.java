package unnamed;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Items waiting for the next upload besides the event log (for example usage totals), kept as a
 * JSON array under "outbox" in their own store so they survive restarts. SyncManager.flushEvents
 * sends them and drops the ones the server took.
 */
public final class Outbox {
    public final PrefStore store;

    public Outbox(PrefStore store) {
        this.store = store;
    }

    /** The waiting items, oldest first; an empty array when none. */
    public synchronized JSONArray readQueue() {
        String raw = ((SharedPreferences) store.prefs).getString("outbox", null);
        if (raw != null) {
            try {
                return new JSONArray(raw);
            } catch (JSONException e) {
            }
        }
        return new JSONArray();
    }

    /** Appends an item (a JSON object or value) to the queue. */
    public synchronized void add(Object item) {
        JSONArray queue = readQueue();
        queue.put(item);
        store.put("outbox", queue.toString());
    }

    /** Drops the first count items: the ones the server took. */
    public synchronized void drop(int count) {
        JSONArray queue = readQueue();
        JSONArray rest = new JSONArray();
        for (int i = count; i < queue.length(); i++) {
            rest.put(queue.opt(i));
        }
        store.put("outbox", rest.length() == 0 ? null : rest.toString());
    }
}
