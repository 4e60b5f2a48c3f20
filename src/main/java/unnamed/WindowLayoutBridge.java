/*
 * Routes window-layout updates from the extension component to listeners, grouped by Context. All
 * listener bookkeeping happens under one ReentrantLock. Each context gets one ContextListeners
 * fan-out object. An Activity context is registered for callbacks through the bridge.
 * removeListener cancels that registration once the context's last listener is gone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutBridge implements WindowLayoutBackend {
    public final WindowLayoutComponent component;
    public final ExtensionBridge bridge;
    /**
     * Guards all three maps. The per-context listenersLock is always taken inside it, never the
     * other way round.
     */
    public final ReentrantLock lock;
    /**
     * Maps each context to its ContextListeners.
     */
    public final LinkedHashMap contextMap;
    /**
     * Reverse index from listener to its context, used by removeListener.
     */
    public final LinkedHashMap listenerContexts;
    /**
     * Maps a ContextListeners to the handle that unregisters its callback. Only Activity contexts
     * get an entry here.
     */
    public final LinkedHashMap registrations;

    public WindowLayoutBridge(WindowLayoutComponent component, ExtensionBridge bridge) {
        this.component = component;
        this.bridge = bridge;
        this.lock = new ReentrantLock();
        this.contextMap = new LinkedHashMap();
        this.listenerContexts = new LinkedHashMap();
        this.registrations = new LinkedHashMap();
    }

    @Override
    public void addListener(Context context, Dispatcher executor, LayoutListener listener) {
        try {
            Activity activity;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                ContextListeners existingListeners = (ContextListeners) this.contextMap.get(context);
                if (existingListeners != null) {
                    // A context that is already tracked only gains the listener; no second
                    // callback registration is made.
                    existingListeners.addListener(listener);
                    this.listenerContexts.put(listener, context);
                    return;
                }
                ContextListeners newContextListeners = new ContextListeners(context);
                this.contextMap.put(context, newContextListeners);
                this.listenerContexts.put(listener, context);
                newContextListeners.addListener(listener);
                // Only an Activity gets a callback registration. Any other context is given one
                // WindowLayoutInfo built from the empty list right away, and no registration is kept for it.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    // The callback delivers each WindowLayoutInfo to the ContextListeners accept
                    // method. The returned handle is kept so the registration can be undone later.
                    ListenerHandle registration = this.bridge.registerCallback(
                            this.component,
                            new ClassHolder(WindowLayoutInfo.class),
                            activity,
                            new FunctionAdapter(1, newContextListeners, ContextListeners.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0));
                    this.registrations.put(newContextListeners, registration);
                } else {
                    // This runs under the outer lock, so listeners get the empty layout before
                    // addListener returns.
                    newContextListeners.accept(new WindowLayoutInfo(EmptyItemList.INSTANCE));
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    @Override
    public void removeListener(LayoutListener listener) {
        try {
            LinkedHashMap contextMap = this.contextMap;
            LinkedHashMap listenerContexts = this.listenerContexts;
            ReentrantLock lock = this.lock;
            lock.lock();
            try {
                Context context = (Context) listenerContexts.get(listener);
                ListenerHandle registration;
                // An unknown listener, or one whose context is no longer tracked, is ignored
                // without error.
                if (context == null) return;
                ContextListeners contextListeners = (ContextListeners) contextMap.get(context);
                if (contextListeners == null) return;
                Set set = contextListeners.listeners;
                ReentrantLock contextLock = contextListeners.listenersLock;
                contextLock.lock();
                try {
                    // Removal takes the context's own listener lock, since ContextListeners guards
                    // its set separately.
                    set.remove(listener);
                } finally {
                    contextLock.unlock();
                }
                listenerContexts.remove(listener);
                // The context and its registration are dropped only when no listeners remain.
                // Removing one of several listeners keeps the callback alive.
                if (set.isEmpty()) {
                    contextMap.remove(context);
                    registration = (ListenerHandle) this.registrations.remove(contextListeners);
                    if (registration != null) {
                        // The handle unregisters reflectively; a failure in the invoked method
                        // surfaces through sneakyThrow.
                        registration.method.invoke(registration.receiver, registration.args);
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
