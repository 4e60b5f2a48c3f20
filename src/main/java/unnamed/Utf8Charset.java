package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The UTF-8 charset text is encoded with.
 */
public final class Utf8Charset {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
