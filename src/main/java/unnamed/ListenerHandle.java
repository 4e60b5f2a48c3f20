package unnamed;

import java.lang.reflect.Method;

/** How to undo a registration: invoke method on receiver with args. */
public final class ListenerHandle {
    public final Method method;
    public final Object receiver;
    public final Object[] args;

    public ListenerHandle(Method method, Object receiver, Object[] args) {
        this.method = method;
        this.receiver = receiver;
        this.args = args;
    }
}
