package unnamed;

/** Something told of a failure (a completion or cancellation handler). */
public abstract class ThrowableHandler {
    public abstract void fail(Throwable exception);
}
