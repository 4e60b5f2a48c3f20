package unnamed;

/** The key of a coroutine-context element. */
public final class ContextKey {
    /** The key of the dispatcher (kotlin's ContinuationInterceptor.Key). */
    public static final ContextKey CONTINUATION_INTERCEPTOR = new ContextKey("ContinuationInterceptor");

    public final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
