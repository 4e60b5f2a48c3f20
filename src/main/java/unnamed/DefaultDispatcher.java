package unnamed;

/**
 * Holds d, the empty coroutine context: launch's context when the caller leaves it at its default.
 * It names no dispatcher, so the launch keeps the scope's dispatcher or takes DispatchersHolder.a.
 */
public final class DefaultDispatcher {
    public static final CoroutineContext d = new CoroutineContext();
}
