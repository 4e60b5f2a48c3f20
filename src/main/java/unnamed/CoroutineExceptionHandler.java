package unnamed;

/**
 * A coroutine exception handler (kotlin's CoroutineExceptionHandler): a context element under KEY,
 * and the kind of the platform handlers listed in ExceptionHandlers.handlers.
 */
public abstract class CoroutineExceptionHandler extends CoroutineContext {
    public static final ContextKey KEY = new ContextKey("CoroutineExceptionHandler");

    public CoroutineExceptionHandler() {
        super(KEY);
    }

    public abstract void handleException(Throwable exception);
}
