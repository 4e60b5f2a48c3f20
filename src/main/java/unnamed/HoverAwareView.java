/*
 * A view that passes hover events to an accessibility bridge, when one is attached, before using
 * the default handling.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public final class HoverAwareView extends BaseView {
    public HoverDelegate hoverDelegate;

    public HoverAwareView(Context context, int i, int i2, int i3) {
        super(context, i, i2, i3);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        HoverDelegate delegate = this.hoverDelegate;
        // The event counts as handled if the bridge reports true; otherwise, or when there is no
        // delegate or bridge, the superclass decides.
        return (delegate != null && delegate.bridge != null && delegate.bridge.onAccessibilityHoverEvent(event, true)) || super.onHoverEvent(event);
    }

}
