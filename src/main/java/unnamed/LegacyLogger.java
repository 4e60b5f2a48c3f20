package unnamed;

public final class LegacyLogger {
    /** Logs message as an error; the caller goes on. */
    public static void i(String message) {
        Logger.error(message);
    }

    /** Logs message as an error; the caller goes on. */
    public static void m(String message) {
        Logger.error(message);
    }

    /** Fails with message: a GeneralSecurityException (Tink's builders refusing parameters). */
    public static void n(String message) throws java.security.GeneralSecurityException {
        throw new java.security.GeneralSecurityException(message);
    }
}
