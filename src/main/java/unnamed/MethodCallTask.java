package unnamed;

/**
 * Runs one channel call on the plugin's executor (kind 0) and posts its outcome to the main thread:
 * success with the value, not-implemented for NotImplementedError, an error with the exception's
 * class and message otherwise.
 */
public final class MethodCallTask implements Runnable {
    public final AppLockPlugin plugin;
    public final MethodCall call;
    public final MethodChannel.Result result;
    public final int kind;

    public MethodCallTask(AppLockPlugin plugin, MethodCall call, MethodChannel.Result result, int kind) {
        this.plugin = plugin;
        this.call = call;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        Runnable outcome;
        try {
            Object value = plugin.handleCall(call);
            outcome = () -> result.success(value);
        } catch (NotImplementedError e) {
            outcome = result::notImplemented;
        } catch (Throwable t) {
            outcome = () -> result.error(t.getClass().getSimpleName(), t.getMessage(), null);
        }
        plugin.mainHandler.post(outcome);
    }
}
