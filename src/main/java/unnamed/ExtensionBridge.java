package unnamed;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Registers callbacks with a window extension through reflection, so the extension's own consumer
 * type (java.util.function.Consumer, as loaded by the extension's class loader) is used.
 */
public final class ExtensionBridge {
    public final ClassLoader loader;

    public ExtensionBridge(ClassLoader loader) {
        this.loader = loader;
    }

    /**
     * Adds, for activity, a consumer of the extension's type that passes each value (cast to type)
     * to callback, through the component's addWindowLayoutInfoListener. The handle returned calls
     * removeWindowLayoutInfoListener with that consumer.
     */
    public ListenerHandle registerCallback(Object component, ClassHolder type, Activity activity, FunctionAdapter callback) throws ReflectiveOperationException {
        Class consumerType = Class.forName("java.util.function.Consumer", false, loader);
        Class valueType = type.getJavaClass();
        InvocationHandler handler = (proxy, method, args) -> {
            int argCount = args == null ? 0 : args.length;
            String name = method.getName();
            if (name.equals("accept") && argCount == 1) {
                callback.invoke(valueType.cast(args[0]));
                return null;
            }
            if (name.equals("equals") && argCount == 1) {
                return proxy == args[0];
            }
            if (name.equals("hashCode") && argCount == 0) {
                return callback.hashCode();
            }
            if (name.equals("toString") && argCount == 0) {
                return callback.toString();
            }
            throw new IllegalArgumentException("Unexpected method call " + method);
        };
        Object consumer = CryptoHelpers.newProxyInstance(consumerType, handler);
        Class componentType = component.getClass();
        componentType.getMethod("addWindowLayoutInfoListener", Activity.class, consumerType).invoke(component, activity, consumer);
        Method remove = componentType.getMethod("removeWindowLayoutInfoListener", consumerType);
        return new ListenerHandle(remove, component, new Object[]{consumer});
    }
}
