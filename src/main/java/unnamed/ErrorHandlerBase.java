package unnamed;

/**
 * The base of a launched coroutine (kotlin's AbstractCoroutine, trimmed): its context, which is
 * also its scope's context, and the enabled flag, true while its block has not yet ended. A
 * failure of the block is offered to handleError.
 */
public abstract class ErrorHandlerBase implements HttpRequest {
    public final CoroutineContext context;
    public volatile boolean enabled;

    public ErrorHandlerBase(CoroutineContext context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    public abstract boolean handleError(Throwable exception);
}
