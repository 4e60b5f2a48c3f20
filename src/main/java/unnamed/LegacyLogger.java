package unnamed;

public final class LegacyLogger {
    /** Logs message as an error (tag "LegacyLogger"). */
    public static void i(String message) {
        android.util.Log.e("LegacyLogger", message);
    }

    /** Logs message as an error (tag "LegacyLogger"); the caller goes on. */
    public static void m(String message) {
        android.util.Log.e("LegacyLogger", message);
    }

    /** Fails with message: a GeneralSecurityException (Tink's builders refusing parameters). */
    public static void n(String message) throws java.security.GeneralSecurityException {
        throw new java.security.GeneralSecurityException(message);
    }
}
