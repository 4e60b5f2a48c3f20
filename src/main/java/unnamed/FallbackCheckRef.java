package unnamed;

import com.zaltatra.app_lock_android.platform.LockForegroundService;

/**
 * A bound reference to LockForegroundService.fallbackCheck() (arity 0): owner, name and signature
 * say which method it is.
 */
public final class FallbackCheckRef implements CheckFunction {
    public final int arity;
    public final Object receiver;
    public final Class<?> owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;

    public FallbackCheckRef(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public void invoke() {
        ((LockForegroundService) receiver).fallbackCheck();
    }
}
