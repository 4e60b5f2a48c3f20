package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the window-layout extension a device supplies (not here): it keeps the listeners
 * added per Activity, and push hands a layout to the listeners of one Activity, as a device would
 * when the window's layout changes.
 */
public class WindowLayoutComponent {
    public final LinkedHashMap<Consumer<WindowLayoutInfo>, Activity> listeners = new LinkedHashMap<>();

    public synchronized void addWindowLayoutInfoListener(Activity activity, Consumer<WindowLayoutInfo> consumer) {
        listeners.put(consumer, activity);
    }

    public synchronized void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        listeners.remove(consumer);
    }

    public void push(Activity activity, WindowLayoutInfo layout) {
        ArrayList<Consumer<WindowLayoutInfo>> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Consumer<WindowLayoutInfo>, Activity> entry : listeners.entrySet()) {
                if (entry.getValue() == activity) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (Consumer<WindowLayoutInfo> consumer : targets) {
            consumer.accept(layout);
        }
    }
}
