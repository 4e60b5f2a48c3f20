package unnamed;

/**
 * A launched coroutine (kotlin's StandaloneCoroutine). The coroutine machinery of
 * kotlinx.coroutines is not here: this is a plain, working stand-in that runs the block on the
 * dispatcher of its context (ContextKey.CONTINUATION_INTERCEPTOR) and hands a failure to
 * LoggingErrorHandler.handleError, which reports it to the context's exception handler.
 */
public final class RequestSession extends LoggingErrorHandler {
    public RequestSession(CoroutineContext context, boolean enabled) {
        super(context, enabled);
    }

    /** Starts block with receiver as its scope. */
    public void start(StartMode mode, HttpRequest receiver, RequestBuilder block) {
        DispatchersHolder dispatcher = (DispatchersHolder) context.get(ContextKey.CONTINUATION_INTERCEPTOR);
        dispatcher.dispatch(() -> {
            try {
                block.invoke(receiver);
            } catch (Throwable exception) {
                handleError(exception);
            } finally {
                enabled = false;
            }
        });
    }
}
