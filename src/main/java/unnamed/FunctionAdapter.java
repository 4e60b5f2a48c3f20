package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/**
 * A bound function reference (kotlin's FunctionReferenceImpl), made from arity, receiver, owner
 * class, name, JVM signature, flags and the kind of the merged reference class. Kind 0 is the one
 * reference made here, to ContextListeners.accept: invoke passes its argument to accept on the
 * receiver.
 */
public final class FunctionAdapter {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final int kind;

    public FunctionAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.kind = kind;
    }

    public void invoke(Object value) {
        ((ContextListeners) receiver).accept((WindowLayoutInfo) value);
    }

    @Override
    public String toString() {
        return owner.getSimpleName() + "::" + name;
    }
}
