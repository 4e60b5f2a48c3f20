package unnamed;

import java.util.Collection;

/**
 * The size of a collection, or 10 for any other iterable, as a starting capacity.
 */
public final class e8 {
    public static int K(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
