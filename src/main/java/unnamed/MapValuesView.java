/*
 * A live values view over a MapBuilder. Reads go straight to the map, and removals first call
 * ensureMutable. Adding is unsupported because a bare value has no key.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class MapValuesView extends AbstractCollection implements Collection, MutableValuesMarker {
    public final MapBuilder map;

    public MapValuesView(MapBuilder map) {
        this.map = map;
    }

    @Override
    public boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection objects) {
        Objects.requireNonNull(objects);
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Clearing the view clears the whole map, keys included.
        this.map.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        MapBuilder map = this.map;
        Objects.requireNonNull(map);
        // Mode 2 selects value iteration from the shared ArrayMapIterator.
        return new ArrayMapIterator(map, 2);
    }

    @Override
    public boolean remove(Object obj) {
        MapBuilder map = this.map;
        map.ensureMutable();
        // Only the first entry holding an equal value is removed; other entries with the same
        // value stay.
        int index = map.indexOfValue(obj);
        boolean result;
        if (index < 0) {
            result = false;
        } else {
            map.removeEntryAt(index);
            result = true;
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection objects) {
        Objects.requireNonNull(objects);
        this.map.ensureMutable();
        // The mutability check runs before the inherited loop, which removes through this view's
        // iterator.
        return super.removeAll(objects);
    }

    @Override
    public boolean retainAll(Collection objects) {
        Objects.requireNonNull(objects);
        this.map.ensureMutable();
        return super.retainAll(objects);
    }

    @Override
    public int size() {
        // Reads the map's entry count directly, so it includes entries whose values are
        // duplicates.
        return this.map.size;
    }
}
