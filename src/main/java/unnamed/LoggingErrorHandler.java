/*
 * An error handler that passes each exception, together with its coroutine context, to
 * StreamUtils.handleException.
 */
package unnamed;

public class LoggingErrorHandler extends ErrorHandlerBase {
    @Override
    public final boolean handleError(Throwable exception) {
        CoroutineContext context = this.context;
        StreamUtils.handleException(context, exception);
        // Always reports the error as handled, whatever the helper did with it.
        return true;
    }

    public LoggingErrorHandler(CoroutineContext context, boolean enabled) {
        super(context, enabled);
    }
}
