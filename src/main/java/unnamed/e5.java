package unnamed;

/**
 * Array membership by equals.
 */
public final class e5 {
    public static boolean J(Object[] array, Object element) {
        for (Object o : array) {
            if (fj.b(o, element)) {
                return true;
            }
        }
        return false;
    }
}
