package unnamed;

public final class ObjectsUtil {
    /** Null-safe equality. */
    public static boolean b(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
