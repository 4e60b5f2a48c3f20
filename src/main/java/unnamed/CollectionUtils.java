package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Collection helpers: a starting capacity, a copy to a list, joining to text.
 */
public final class CollectionUtils {
    /** The size of a collection, or 10 for any other iterable. */
    public static int K(Iterable iterable) {
        return e8.K(iterable);
    }

    public static int sizeOrDefault(Iterable iterable) {
        return e8.K(iterable);
    }

    public static <T> List<T> toList(Collection<T> collection) {
        return new ArrayList<>(collection);
    }

    /**
     * The parts' text between prefix and postfix, separated by separator; null prefix, postfix or
     * transform mean none. defaults is the caller's mask of the arguments left at their defaults.
     */
    public static String join(Iterable parts, CharSequence separator, CharSequence prefix, CharSequence postfix,
                              Function transform, int defaults) {
        StringBuilder out = new StringBuilder(prefix != null ? prefix : "");
        boolean first = true;
        for (Object part : parts) {
            if (!first) {
                out.append(separator);
            }
            first = false;
            out.append(transform != null ? transform.apply(part) : String.valueOf(part));
        }
        return out.append(postfix != null ? postfix : "").toString();
    }
}
