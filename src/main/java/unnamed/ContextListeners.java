package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The listeners of one context. Each layout accepted is kept as the last one and passed to every
 * listener; a listener added later is given the last layout at once. The set changes only under
 * listenersLock.
 */
public final class ContextListeners {
    public final Context context;
    public final ReentrantLock listenersLock = new ReentrantLock();
    public final Set listeners = new LinkedHashSet();
    public WindowLayoutInfo lastLayout;

    public ContextListeners(Context context) {
        this.context = context;
    }

    public void accept(WindowLayoutInfo layout) {
        listenersLock.lock();
        try {
            lastLayout = layout;
            for (Object listener : listeners) {
                ((LayoutListener) listener).accept(layout);
            }
        } finally {
            listenersLock.unlock();
        }
    }

    public void addListener(LayoutListener listener) {
        listenersLock.lock();
        try {
            if (lastLayout != null) {
                listener.accept(lastLayout);
            }
            listeners.add(listener);
        } finally {
            listenersLock.unlock();
        }
    }
}
