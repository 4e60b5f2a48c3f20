package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A sorted copy of an iterable.
 */
public final class c8 {
    public static List M(Iterable iterable, java.util.Comparator comparator) {
        ArrayList list = new ArrayList();
        for (Object o : iterable) {
            list.add(o);
        }
        list.sort(comparator);
        return list;
    }
}
