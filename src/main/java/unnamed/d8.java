package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * A fixed list of the given elements.
 */
public final class d8 {
    public static <T> List<T> J(T[] elements) {
        return Arrays.asList(elements);
    }
}
