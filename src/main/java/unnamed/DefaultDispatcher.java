package unnamed;

/**
 * Holds EMPTY_CONTEXT, the empty coroutine context: launch's context when the caller leaves it at
 * its default. It names no dispatcher, so the launch keeps the scope's dispatcher or takes
 * DispatchersHolder.DEFAULT.
 */
public final class DefaultDispatcher {
    public static final CoroutineContext EMPTY_CONTEXT = new CoroutineContext();
}
