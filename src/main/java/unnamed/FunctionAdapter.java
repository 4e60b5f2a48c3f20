package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/**
 * A bound function reference (kotlin's FunctionReferenceImpl): arity, receiver, owner class, name,
 * JVM signature, flags, and the kind of the merged reference class. Kind 0 is the one reference
 * made here, to ContextListeners.accept: invoke passes its argument to accept on the receiver.
 */
public final class FunctionAdapter {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;

    public FunctionAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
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
