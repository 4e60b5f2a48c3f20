package unnamed;

/**
 * Decimal parsing that answers null instead of throwing.
 */
public final class IntParser {
    public static Integer parseOrNull(String s) {
        return NumberParsingKt.toIntOrNull(s);
    }

    public static Long parseLongOrNull(String s) {
        return NumberParsingKt.toLongOrNull(s);
    }
}
