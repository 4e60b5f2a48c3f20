package unnamed;

import android.content.SharedPreferences;

/**
 * The engine's active profile: the id of the student whose session is active on a shared device
 * ("active_student" in the engine store), or null when no student is active. Signed tokens are
 * checked against it.
 */
public final class ProfileProvider implements Func0 {
    public final PrefStore store;

    public ProfileProvider(PrefStore store) {
        this.store = store;
    }

    @Override
    public Object invoke() {
        return ((SharedPreferences) store.prefs).getString("active_student", null);
    }
}
