package unnamed;

/**
 * A function of no arguments: the engine's checks (PIN, OTP), the clock's time sources and the
 * profile provider.
 */
public interface Func0 {
    Object invoke();
}
