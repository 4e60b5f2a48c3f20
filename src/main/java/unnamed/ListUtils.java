/*
 * Both methods wrap the given array in a fixed-size list backed by it, so writes through either
 * one show in the other.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Lists of the given elements.
 */
public final class ListUtils {
    public static <T> List<T> asList(T[] elements) {
        return Arrays.asList(elements);
    }

    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
