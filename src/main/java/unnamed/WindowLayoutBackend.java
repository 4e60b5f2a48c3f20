package unnamed;

import android.content.Context;

/** Where window-layout listeners are added for a context and removed again. */
public interface WindowLayoutBackend {
    void addListener(Context context, Dispatcher executor, LayoutListener listener);

    void removeListener(LayoutListener listener);
}
