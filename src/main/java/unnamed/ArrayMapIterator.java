package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a MapBuilder map in insertion order: kind 0 its keys, 1 its entries, 2 its values.
 * remove() removes the last returned entry from the map.
 */
public final class ArrayMapIterator implements Iterator {
    public final MapBuilder map;
    public final int kind;
    private int next;
    private int last = -1;

    public ArrayMapIterator(MapBuilder map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return next < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = next++;
        switch (kind) {
            case 0:
                return map.keys[last];
            case 1:
                return new AbstractMap.SimpleImmutableEntry(map.keys[last], map.vals[last]);
            default:
                return map.vals[last];
        }
    }

    @Override
    public void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        map.removeEntryAt(last);
        next = last;
        last = -1;
    }
}
