package unnamed;

/**
 * Null-safe equality.
 */
public final class fj {
    public static boolean b(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
