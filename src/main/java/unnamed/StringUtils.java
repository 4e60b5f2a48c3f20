package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: blank test, splitting on characters, trimming a character from the end, searching
 * with or without case.
 */
public final class StringUtils {
    public static boolean isBlank(String s) {
        return s.trim().isEmpty();
    }

    /** s split at every one of the delimiters; no delimiters give s whole. */
    public static List<String> split(String s, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            for (char d : delimiters) {
                if (s.charAt(i) == d) {
                    parts.add(s.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** s without trailing occurrences of c. */
    public static String trimEnd(String s, char c) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == c) {
            end--;
        }
        return s.substring(0, end);
    }

    /** Index of needle in s from start, or -1. */
    public static int indexOf(String s, String needle, int start, boolean ignoreCase) {
        for (int i = Math.max(start, 0); i + needle.length() <= s.length(); i++) {
            if (s.regionMatches(ignoreCase, i, needle, 0, needle.length())) {
                return i;
            }
        }
        return -1;
    }
}
