package unnamed;

/** Where a failure ends up. */
public interface ExceptionSink {
    void accept(Throwable exception);
}
