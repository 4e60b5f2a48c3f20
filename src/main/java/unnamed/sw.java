package unnamed;

/**
 * String helpers: blank test, trimming, trimming a character from the end.
 */
public final class sw {
    /** True when s is empty or only whitespace. */
    public static boolean Y(String s) {
        return s.trim().isEmpty();
    }

    /** s without leading and trailing whitespace. */
    public static CharSequence c0(String s) {
        return s.trim();
    }

    /** s without trailing occurrences of c. */
    public static String d0(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }
}
