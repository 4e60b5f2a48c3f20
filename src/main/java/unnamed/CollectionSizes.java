package unnamed;

/**
 * A capacity for a list built from an iterable: its size when it is a collection, else 10.
 */
public final class CollectionSizes {
    public static int estimate(Iterable<?> iterable) {
        return e8.K(iterable);
    }
}
