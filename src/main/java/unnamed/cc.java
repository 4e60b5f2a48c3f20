package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty map.
 */
public final class cc {
    public static final Map d = Collections.emptyMap();
}
