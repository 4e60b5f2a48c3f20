package unnamed;

/**
 * A coroutine exception handler (kotlin's CoroutineExceptionHandler): a context element under KEY,
 * and the kind of the platform handlers listed in ExceptionHandlers.a.
 */
public abstract class n3 extends k9 {
    public static final ContextKey KEY = new ContextKey("CoroutineExceptionHandler");

    public n3() {
        super(KEY);
    }

    public abstract void a(Throwable exception);
}
