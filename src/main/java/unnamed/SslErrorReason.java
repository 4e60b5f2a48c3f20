package unnamed;

/**
 * Why an SSL error was raised, as the Dart side names it; one value per SslError primary error
 * code (0 NOT_YET_VALID to 5 INVALID), UNKNOWN for any other code.
 */
public enum SslErrorReason {
    DATE_INVALID,
    EXPIRED,
    ID_MISMATCH,
    INVALID,
    NOT_YET_VALID,
    UNTRUSTED,
    UNKNOWN
}
