/*
 * Implements a small Map by linear search over parallel key and value arrays, so get, put and
 * remove take time proportional to size. put appends new keys and overwrites existing ones in
 * place, and removal shifts later entries down, so insertion order is kept. Every mutator calls
 * ensureMutable first, so once isReadOnly is set the map refuses changes; the shared EMPTY starts
 * that way. values and entrySet are views that read this object through MapValuesView and
 * ArrayMapIterator.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * A map builder: entries kept in insertion order in parallel arrays, writable until isReadOnly
 * is set. EMPTY is the shared empty, read-only instance.
 */
public final class MapBuilder extends AbstractMap {
    public static final MapBuilder EMPTY;

    static {
        EMPTY = new MapBuilder(0);
        EMPTY.isReadOnly = true;
    }

    public Object[] keys;
    public Object[] vals;
    public int size;
    public boolean isReadOnly;

    public MapBuilder(int capacity) {
        keys = new Object[capacity];
        vals = new Object[capacity];
    }

    /** Throws when the map has been made read-only. */
    public void ensureMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** Index of key, or -1. */
    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            // Objects.equals lets null be a key, matched only by a null lookup.
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the first entry holding value, or -1. */
    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(vals[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the entry at index. */
    public void removeEntryAt(int index) {
        ensureMutable();
        // Shifting the later entries left by one keeps insertion order. For example, removing
        // index 0 from a map of size 3 copies 2 elements.
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(vals, index + 1, vals, index, size - index - 1);
        size--;
        // Clearing the freed last slot drops this map's reference to the removed key and value.
        keys[size] = null;
        vals[size] = null;
    }

    @Override
    public Object put(Object key, Object value) {
        ensureMutable();
        int i = indexOfKey(key);
        if (i >= 0) {
            Object old = vals[i];
            vals[i] = value;
            return old;
        }
        if (size == keys.length) {
            // Growth doubles the capacity with a floor of 4, so a map created with capacity 0
            // grows from 0 to 4 to 8.
            keys = Arrays.copyOf(keys, Math.max(4, size * 2));
            vals = Arrays.copyOf(vals, keys.length);
        }
        keys[size] = key;
        vals[size] = value;
        size++;
        return null;
    }

    @Override
    public Object get(Object key) {
        int i = indexOfKey(key);
        // A missing key and a key mapped to null both give null; containsKey tells them apart.
        return i >= 0 ? vals[i] : null;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    @Override
    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public Object remove(Object key) {
        ensureMutable();
        int i = indexOfKey(key);
        if (i < 0) {
            return null;
        }
        Object old = vals[i];
        removeEntryAt(i);
        return old;
    }

    @Override
    public void clear() {
        ensureMutable();
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(vals, 0, size, null);
        size = 0;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public Collection values() {
        return new MapValuesView(this);
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new ArrayMapIterator(MapBuilder.this, 1);
            }

            @Override
            public int size() {
                // The size is read from the map on each call, so the set follows later puts and
                // removes.
                return size;
            }
        };
    }
}
