package unnamed;

import java.util.Collection;

/**
 * A capacity for a list built from an iterable: its size when it is a collection, else 10.
 */
public final class CollectionSizes {
    public static int estimate(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
