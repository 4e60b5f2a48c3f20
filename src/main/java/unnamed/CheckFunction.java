package unnamed;

/**
 * One periodic check of the lock service; PeriodicTaskRunner runs it.
 */
public interface CheckFunction {
    void invoke();
}
