package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Flutter engine's method call (the engine is not here): a method name and its
 * arguments, a Map or a JSONObject.
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no such arguments. */
    public Object argument(String key) {
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).opt(key);
        }
        return null;
    }
}
