package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The UTF-8 charset, shared by the protobuf map and message code. */
public final class Utf8Holder {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
