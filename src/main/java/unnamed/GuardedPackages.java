package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps the accessibility service guards instead of blocking: the settings app and the package
 * installers (uninstall and install screens).
 */
public final class GuardedPackages {
    public static final Set<String> guarded = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.android.settings", "com.android.packageinstaller", "com.google.android.packageinstaller")));
}
