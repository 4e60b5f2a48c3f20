/*
 * A throwable handler that forwards only the first failure to its downstream sink. The guard is an
 * atomic flag updated through a field updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceThrowableHandler extends ThrowableHandler {
    public static final AtomicIntegerFieldUpdater invokedUpdater;
    private volatile int _invoked$volatile;

    static {
        // The updater needs the field's exact name and requires it to be a volatile int, so
        // renaming the field breaks class initialisation.
        AtomicIntegerFieldUpdater updater = AtomicIntegerFieldUpdater.newUpdater(OnceThrowableHandler.class, "_invoked$volatile");
        invokedUpdater = updater;
    }

    public final ExceptionSink downstream;

    public OnceThrowableHandler(ExceptionSink sink) {
        this.downstream = sink;
    }

    @Override
    public void fail(Throwable exception) {
        // Only the caller that moves the flag from 0 to 1 forwards its exception; concurrent or
        // later failures are dropped.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            ExceptionSink sink = this.downstream;
            sink.accept(exception);
        }
    }
}
