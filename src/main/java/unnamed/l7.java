package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Charsets: a is UTF-8.
 */
public final class l7 {
    public static final Charset a = StandardCharsets.UTF_8;
}
