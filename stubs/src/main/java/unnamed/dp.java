package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Flutter engine's method call (the engine is not here): a method name and its
 * arguments, a Map or a JSONObject.
 */
public final class dp {
    public final String a;
    public final Object arguments;

    public dp(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no such arguments. */
    public Object a(String key) {
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).opt(key);
        }
        return null;
    }
}
