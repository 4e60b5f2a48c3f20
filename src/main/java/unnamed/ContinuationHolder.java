package unnamed;

/**
 * Added to an unhandled coroutine failure as a suppressed exception, to record the context it
 * failed in; its message is the context, and it carries no stack trace.
 */
public final class ContinuationHolder extends RuntimeException {
    public ContinuationHolder(CoroutineContext context) {
        super(String.valueOf(context), null, true, false);
    }
}
