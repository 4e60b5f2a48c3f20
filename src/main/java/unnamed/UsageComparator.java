package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders usage entries (package to seconds): most used first, then by package name.
 */
public final class UsageComparator implements Comparator<Map.Entry<String, Long>> {
    public final int kind;

    public UsageComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
        int bySeconds = Long.compare(b.getValue(), a.getValue());
        return bySeconds != 0 ? bySeconds : a.getKey().compareTo(b.getKey());
    }
}
