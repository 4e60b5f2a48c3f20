package unnamed;

import android.view.MotionEvent;

/**
 * Routes hover events to the accessibility bridge once one is attached ({@code bridge} is null
 * until then).
 */
public final class HoverDelegate {
    /**
     * The accessibility bridge: {@code onAccessibilityHoverEvent} answers whether it took the hover
     * event.
     */
    public interface Bridge {
        boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews);
    }

    public Bridge bridge;
}
