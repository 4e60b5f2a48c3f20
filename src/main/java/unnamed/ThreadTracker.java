package unnamed;

/**
 * The thread a piece of code runs on, looked up per thread.
 */
public final class ThreadTracker {
    public static final ThreadLocal<Thread> current = ThreadLocal.withInitial(Thread::currentThread);
}
