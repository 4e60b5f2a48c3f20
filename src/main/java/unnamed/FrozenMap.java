/*
 * A LinkedHashMap, so it keeps insertion order, that can be frozen. While mutable is false, each
 * overridden mutator throws UnsupportedOperationException through ensureMutable, and the key,
 * value and entry views come back read-only. The no-arg constructor builds an editable map, the
 * copying constructor builds a frozen one, and mutableCopy gives an editable copy. equals compares
 * byte[] values by content, and hashCodeOf hashes byte[] keys and values by content.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class FrozenMap extends LinkedHashMap {

    /**
     * Frozen after construction, because the no-arg constructor turns mutable on.
     */
    public static final FrozenMap EMPTY;
    static {
        FrozenMap fm = new FrozenMap();
        fm.mutable = false;
        EMPTY = fm;
    }

    public boolean mutable;

    /**
     * Hashes a byte[] by content: h starts at the length and becomes h*31+b for each signed byte,
     * so {1, 2} goes 2, then 63, then 1955.
     */
    public static int hashCodeOf(Object obj) {
        if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            int len = bytes.length;
            Charset cs = StandardCharsets.UTF_8;
            int h = len;
            for (int i = 0; i < len; i++) {
                h = h * 31 + bytes[i];
            }
            // A result of 0, as from an empty array where h stays 0, is returned as 1.
            return h == 0 ? 1 : h;
        } else if (obj instanceof UnhashableType) {
            throw new UnsupportedOperationException();
        } else {
            return obj.hashCode();
        }
    }

    /**
     * Every mutator below runs this first, so a frozen map throws before any change is made.
     */
    public void ensureMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An empty source returns a fresh no-arg map, which is already editable; otherwise the copying
     * constructor makes a frozen copy that is then switched to mutable.
     */
    public FrozenMap mutableCopy() {
        if (isEmpty()) {
            return new FrozenMap();
        }
        FrozenMap copy = new FrozenMap(this);
        copy.mutable = true;
        return copy;
    }

    // -- Mutating methods: throw if frozen ---------------------------------------------------------

    @Override
    public void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public Object put(Object key, Object value) {
        ensureMutable();
        Charset cs = StandardCharsets.UTF_8;
        // A null key or value is rejected with NPE before anything is inserted.
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map map) {
        ensureMutable();
        // Every pair is checked before super.putAll runs, so one null key or value rejects the
        // whole batch and leaves this map unchanged.
        for (Object key : map.keySet()) {
            Charset cs = StandardCharsets.UTF_8;
            Objects.requireNonNull(key);
            Object value = map.get(key);
            Objects.requireNonNull(value);
        }
        super.putAll(map);
    }

    @Override
    public Object remove(Object key) {
        ensureMutable();
        return super.remove(key);
    }

    @Override
    public boolean remove(Object key, Object value) {
        ensureMutable();
        return super.remove(key, value);
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        ensureMutable();
        return super.putIfAbsent(key, value);
    }

    @Override
    public Object replace(Object key, Object value) {
        ensureMutable();
        return super.replace(key, value);
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        ensureMutable();
        return super.replace(key, oldValue, newValue);
    }

    @Override
    public void replaceAll(BiFunction function) {
        ensureMutable();
        super.replaceAll(function);
    }

    @Override
    public Object compute(Object key, BiFunction function) {
        ensureMutable();
        return super.compute(key, function);
    }

    @Override
    public Object computeIfAbsent(Object key, Function function) {
        ensureMutable();
        return super.computeIfAbsent(key, function);
    }

    @Override
    public Object computeIfPresent(Object key, BiFunction function) {
        ensureMutable();
        return super.computeIfPresent(key, function);
    }

    @Override
    public Object merge(Object key, Object value, BiFunction function) {
        ensureMutable();
        return super.merge(key, value, function);
    }

    // -- Read-only overrides -----------------------------------------------------------------------

    // A frozen map's views refuse writes too, through their iterators and entries as well.
    @Override
    public Set keySet() {
        return mutable ? super.keySet() : Collections.unmodifiableSet(super.keySet());
    }

    @Override
    public Collection values() {
        return mutable ? super.values() : Collections.unmodifiableCollection(super.values());
    }

    @Override
    public Set entrySet() {
        if (!mutable && !isEmpty()) {
            // unmodifiableMap wraps each entry so that setValue throws, which unmodifiableSet
            // alone would not do. The anonymous map reaches the inherited set through
            // FrozenMap.super, so this override is not re-entered.
            return Collections.unmodifiableMap(new AbstractMap() {
                @Override
                public Set entrySet() {
                    return FrozenMap.super.entrySet();
                }
            }).entrySet();
        }
        // An empty map, mutable or not, returns the shared immutable empty set instead of a live
        // view; a non-empty mutable map returns the live set.
        return isEmpty() ? Collections.EMPTY_SET : super.entrySet();
    }

    // -- equals / hashCode -------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map)) {
            return false;
        }
        Map other = (Map) o;
        if (this == other) {
            return true;
        }
        // Once sizes match, checking that each key of this map is in the other with an equal value
        // is enough.
        if (size() != other.size()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            if (!other.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object otherValue = other.get(entry.getKey());
            if (value instanceof byte[] && otherValue instanceof byte[]) {
                if (!Arrays.equals((byte[]) value, (byte[]) otherValue)) {
                    return false;
                }
            } else if (!value.equals(otherValue)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Adds hashCodeOf(value) XOR hashCodeOf(key) for each entry. Addition ignores order, so
        // insertion order does not change the result; a {1, 2} value contributes 1955 XOR its
        // key's hash.
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            int keyHash = hashCodeOf(entry.getKey());
            Object value = entry.getValue();
            h += hashCodeOf(value) ^ keyHash;
        }
        return h;
    }

    public FrozenMap() {
        super();
        mutable = true;
    }

    /**
     * mutable keeps its default of false, so a map built from another starts frozen until
     * mutableCopy or a caller sets it.
     */
    public FrozenMap(Map m) {
        super(m);
    }
}
