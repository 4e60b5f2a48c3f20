package unnamed;

import android.content.SharedPreferences;

/**
 * The store the engine, sync client and tracker hold; AppUpdater reads it as Store.
 */
public final class PrefStore extends Store {
    public PrefStore(SharedPreferences prefs) {
        super(prefs);
    }
}
