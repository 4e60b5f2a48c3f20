package unnamed;

import java.util.Objects;

public final class ConfigCodec {
    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Null-safe equality of two strings. */
    public static boolean same(String a, String b) {
        return Objects.equals(a, b);
    }

    /** Throws for a late-initialised property read before it was set. */
    public static void fail(String property) {
        throw new IllegalStateException("lateinit property " + property + " has not been initialized");
    }

    /**
     * Parses a device config (README, "Config, account and token formats"). Text that is not a
     * JSON object, or a server_time that is not ISO-8601, throws (JSONException undeclared).
     */
    public static DeviceConfig parseConfig(String json) {
        try {
            return new DeviceConfig(new org.json.JSONObject(json));
        } catch (Throwable th) {
            throw ConfigCodec.<RuntimeException>sneaky(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable th) throws T {
        throw (T) th;
    }
}
