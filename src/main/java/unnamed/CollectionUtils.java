package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Collection helpers: a starting capacity, a sorted copy, a copy to a list, joining to text.
 */
public final class CollectionUtils {
    /** The size of a collection, or 10 for any other iterable, as a starting capacity. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    /** A sorted copy of an iterable. */
    public static List sortedWith(Iterable iterable, Comparator comparator) {
        ArrayList list = new ArrayList();
        for (Object o : iterable) {
            list.add(o);
        }
        list.sort(comparator);
        return list;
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
