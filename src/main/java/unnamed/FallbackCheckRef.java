package unnamed;

import com.zaltatra.app_lock_android.platform.LockForegroundService;

/**
 * A bound reference to LockForegroundService.fallbackCheck() (arity 0): owner, name and signature
 * say which method it is; invoke calls it on the receiver.
 */
public final class FallbackCheckRef implements CheckFunction {
    public final Object receiver;
    public final int kind;

    public FallbackCheckRef(int arity, Object receiver, Class<?> owner, String name, String signature, int flags, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void invoke() {
        ((LockForegroundService) receiver).fallbackCheck();
    }
}
