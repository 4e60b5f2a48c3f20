package unnamed;

/**
 * The outcome of a PIN, OTP or student check. code is the string returned to Dart.
 */
public abstract class CheckResult {
    public final String code;

    protected CheckResult(String code) {
        this.code = code;
    }
}
