package unnamed;

/**
 * Number parsing: a decimal long, or null when the text is not one.
 */
public final class zw {
    public static Long U(String s) {
        return NumberParsingKt.toLongOrNull(s);
    }
}
