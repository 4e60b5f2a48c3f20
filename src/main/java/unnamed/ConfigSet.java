package unnamed;

import java.util.List;

/**
 * A shared account (CryptoHelpers.parseAccountJson): the parent's TOTP secret, digits and period,
 * the session id, the idle config used when no student is active, and the students.
 */
public final class ConfigSet {
    public final String otpSecret;
    public final int digits;
    public final int periodSeconds;
    public final Long sessionId;
    public final String defaultConfigJson;
    public final List<SharedProfile> profiles;

    public ConfigSet(String otpSecret, int digits, int periodSeconds, Long sessionId, String defaultConfigJson, List<SharedProfile> profiles) {
        this.otpSecret = otpSecret;
        this.digits = digits;
        this.periodSeconds = periodSeconds;
        this.sessionId = sessionId;
        this.defaultConfigJson = defaultConfigJson;
        this.profiles = profiles;
    }

    /** The student with this id, or null. */
    public SharedProfile findStudent(long id) {
        for (SharedProfile p : profiles) {
            if (p.id == id) return p;
        }
        return null;
    }
}
