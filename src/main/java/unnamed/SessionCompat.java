package unnamed;

import android.content.pm.PackageInstaller;

/**
 * Install-session settings that exist from API 31 on.
 */
public final class SessionCompat {
    /** The app updates itself: ask the installer not to require the user's confirmation. */
    public static void applyApi31Params(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
