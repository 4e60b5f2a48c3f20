package unnamed;

import android.content.SharedPreferences;

/**
 * A string key-value store over SharedPreferences. prefs stays typed Object and is cast where read.
 */
public class Store {
    public final Object prefs;

    public Store(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Stores value under key; null removes the key. */
    public void put(String key, String value) {
        SharedPreferences.Editor editor = ((SharedPreferences) prefs).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }
}
