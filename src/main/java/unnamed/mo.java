package unnamed;

import java.util.LinkedHashMap;

/**
 * A map of the given entries, in their order.
 */
public final class mo {
    public static LinkedHashMap b0(eq... entries) {
        LinkedHashMap map = new LinkedHashMap(entries.length * 2);
        for (eq e : entries) {
            map.put(e.first, e.second);
        }
        return map;
    }
}
