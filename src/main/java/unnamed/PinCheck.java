package unnamed;

/**
 * Checks a PIN against a pbkdf2_sha256 hash (kind 1: the parent PIN of the policy; kind 0: a
 * student's PIN). Answers a Boolean.
 */
public class PinCheck implements Func0 {
    public final int kind;
    public final String pin;
    public final String hash;

    public PinCheck(int kind, String pin, String hash) {
        this.kind = kind;
        this.pin = pin;
        this.hash = hash;
    }

    @Override
    public Object invoke() {
        return CryptoHelpers.verifyPbkdf2Hash(pin, hash);
    }
}
