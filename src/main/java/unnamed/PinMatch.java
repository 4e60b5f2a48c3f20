package unnamed;

/**
 * The student PIN check AppLockPlugin passes to the lockout (kind 0); the same check as PinCheck.
 */
public final class PinMatch extends PinCheck {
    public PinMatch(int kind, String pin, String hash) {
        super(kind, pin, hash);
    }
}
