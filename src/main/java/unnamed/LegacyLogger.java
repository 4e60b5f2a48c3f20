package unnamed;

public final class LegacyLogger {
    /** Fails with message: a GeneralSecurityException (Tink's builders refusing parameters). */
    public static void fail(String message) throws java.security.GeneralSecurityException {
        throw new java.security.GeneralSecurityException(message);
    }
}
