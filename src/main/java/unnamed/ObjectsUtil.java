package unnamed;

public final class ObjectsUtil {
    /** Null-safe equality. */
    public static boolean b(Object a, Object b) {
        return fj.b(a, b);
    }
}
