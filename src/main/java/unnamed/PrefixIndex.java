/*
 * Looks up candidate lists keyed by a byte prefix. It combines the entries for a message's
 * five-byte prefix with those stored under the empty prefix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PrefixIndex {
    public static final ByteKey emptyPrefix = ByteKey.of(new byte[0]);
    public final HashMap index;

    public PrefixIndex(HashMap map) {
        this.index = map;
    }

    public final Iterable getCandidates(byte[] bytes) {
        int i;
        ByteKey emptyPrefix = PrefixIndex.emptyPrefix;
        HashMap index = this.index;
        List list = (List) index.get(emptyPrefix);
        if (bytes.length >= 5) {
            // When the length is at least 5 this always yields 5. Shorter inputs get 0 and only
            // the empty-prefix list is consulted.
            i = 5 <= bytes.length ? 5 : bytes.length;
        } else {
            i = 0;
        }
        List list2 = i != 0 ? (List) index.get(new ByteKey(bytes, i)) : null;
        // Prefix matches come before empty-prefix ones. If neither list exists, a new empty list
        // is returned, and a single list is returned as is without copying.
        return (list == null && list2 == null) ? new ArrayList() : list == null ? list2 : list2 == null ? list : new ConcatIterable(list2, list);
    }
}
