package unnamed;

public final class Logger {
    /** Logs a warning; the caller goes on. */
    public static void warn(String message) {
        android.util.Log.w("Logger", message);
    }

    /** Logs an error; the caller goes on. */
    public static void error(String message) {
        android.util.Log.e("Logger", message);
    }
}
