/*
 * Parses decimal text to a boxed Long or Integer, with null for any text the parser rejects.
 */
package unnamed;

/**
 * Decimal parsing that answers null instead of throwing.
 */
public final class NumberParsingKt {
    public static Long toLongOrNull(String s) {
        try {
            return Long.valueOf(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer toIntOrNull(String s) {
        try {
            return Integer.valueOf(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            // Overflow lands here too: "2147483648" exceeds the int range.
            return null;
        }
    }
}
