/*
 * Fixed failure outcomes of a check; the private constructor limits them to these six shared
 * instances, so callers can compare by reference or read code.
 */
package unnamed;

/**
 * The failed outcomes of a check, each with the code returned to Dart.
 */
public final class CheckResults extends CheckResult {
    public static final CheckResults WRONG_CODE = new CheckResults("wrong_code");
    public static final CheckResults LOCKED_OUT = new CheckResults("locked_out");
    public static final CheckResults NOT_SET = new CheckResults("not_set");
    public static final CheckResults NOT_CONFIGURED = new CheckResults("not_configured");
    public static final CheckResults UNKNOWN_STUDENT = new CheckResults("unknown_student");
    public static final CheckResults NO_SHARED_CONFIG = new CheckResults("no_shared_config");

    /**
     * Private so no other failure codes exist.
     */
    private CheckResults(String code) {
        super(code);
    }
}
