package unnamed;

/**
 * String tests.
 */
public final class StringChecks {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String s) {
        return s == null || StringUtils.isBlank(s);
    }
}
