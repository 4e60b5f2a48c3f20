package unnamed;

public final class JsonUtils {
    /** The string under key, or null when it is missing or JSON null. */
    public static String optStringOrNull(org.json.JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** The objects of array, in order; other elements are skipped, a null array is empty. */
    public static Iterable<org.json.JSONObject> objects(org.json.JSONArray array) {
        java.util.List<org.json.JSONObject> out = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject o = array.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * A new coroutine's context: original plus appended, appended winning per key. The plain
     * coroutine stand-in has no thread-local elements to copy, so isNewCoroutine changes nothing.
     */
    public static CoroutineContext newCoroutineContext(CoroutineContext original, CoroutineContext appended, boolean isNewCoroutine) {
        return original.plus(appended);
    }
}
