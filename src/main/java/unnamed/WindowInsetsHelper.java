package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Whether a window's decor fits the system windows (lays its content out inside the status and
 * navigation bars) or draws behind them.
 */
public final class WindowInsetsHelper {
    /**
     * Android R to U: the window's own setting, with the decor's stable-layout flag set while
     * content draws behind the bars, so the insets it is given do not change as bars show and hide.
     */
    public static void setDecorFitsSystemWindowsR(Window window, boolean fits) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(fits ? flags & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE : flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(fits);
    }

    /** Android V on: the window's own setting alone. */
    public static void setDecorFitsSystemWindowsV(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }
}
