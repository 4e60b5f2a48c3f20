package unnamed;

import java.util.LinkedHashMap;

/**
 * A coroutine context (kotlin's CoroutineContext, in the plain form this project's stand-in needs):
 * elements indexed by their ContextKey. An element is itself a context that holds only itself
 * under its key; new CoroutineContext() is the empty context.
 */
public class CoroutineContext {
    public final LinkedHashMap elements = new LinkedHashMap();

    public CoroutineContext() {
    }

    /** An element stored under key. */
    public CoroutineContext(ContextKey key) {
        elements.put(key, this);
    }

    /** This context plus other's elements; where both have a key, other's element wins. */
    public CoroutineContext plus(CoroutineContext other) {
        if (other.elements.isEmpty()) {
            return this;
        }
        if (elements.isEmpty()) {
            return other;
        }
        CoroutineContext sum = new CoroutineContext();
        sum.elements.putAll(elements);
        sum.elements.putAll(other.elements);
        return sum;
    }

    /** The element under key, or null. */
    public CoroutineContext get(ContextKey key) {
        return (CoroutineContext) elements.get(key);
    }

    @Override
    public String toString() {
        if (elements.size() == 1 && elements.containsValue(this)) {
            return String.valueOf(elements.keySet().iterator().next());
        }
        StringBuilder sb = new StringBuilder("[");
        for (Object element : elements.values()) {
            sb.append(sb.length() > 1 ? ", " : "").append(element);
        }
        return sb.append(']').toString();
    }
}
