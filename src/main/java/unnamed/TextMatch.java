package unnamed;

/**
 * Text tests for package names.
 */
public final class TextMatch {
    /** True when text ends with suffix (com.android.packageinstaller ends with ".packageinstaller"). */
    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }
}
