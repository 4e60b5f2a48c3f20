/*
 * Joins two lists into one iterable without copying: each iterator() call opens fresh iterators on
 * both lists, so it reflects their contents at that time.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** The elements of first, then those of second, without copying either list. */
public final class ConcatIterable implements Iterable {
    public final List first;
    public final List second;

    public ConcatIterable(List first, List second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Iterator iterator() {
        Iterator a = first.iterator();
        Iterator b = second.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return a.hasNext() || b.hasNext();
            }

            @Override
            public Object next() {
                // Drains first before touching second, e.g. [1, 2] and [3] give 1, 2, 3.
                if (a.hasNext()) {
                    return a.next();
                }
                if (b.hasNext()) {
                    return b.next();
                }
                // Reached only when both lists are exhausted.
                throw new NoSuchElementException();
            }
        };
    }
}
