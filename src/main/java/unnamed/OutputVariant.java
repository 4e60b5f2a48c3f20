package unnamed;

/**
 * The named constants of Tink's parameter classes (variants, DEK parsing strategies, key material
 * types), each a name and its position in its own enum:
 * c TINK, d CRUNCHY, e LEGACY, f NO_PREFIX (a MAC's variants, see CryptoHelpers.serializeVariant);
 * AEAD_TINK, AEAD_NO_PREFIX (KMS AEAD); ENVELOPE_TINK = Y, ENVELOPE_NO_PREFIX = Z (KMS envelope
 * AEAD); S to X the DEK parsing strategies; REMOTE the key material of KMS keys.
 */
public final class OutputVariant {
    public static final OutputVariant c = new OutputVariant("TINK", 0);
    public static final OutputVariant d = new OutputVariant("CRUNCHY", 1);
    public static final OutputVariant e = new OutputVariant("LEGACY", 2);
    public static final OutputVariant f = new OutputVariant("NO_PREFIX", 3);

    public static final OutputVariant AEAD_TINK = new OutputVariant("TINK", 0);
    public static final OutputVariant AEAD_NO_PREFIX = new OutputVariant("NO_PREFIX", 1);

    public static final OutputVariant ENVELOPE_TINK = new OutputVariant("TINK", 0);
    public static final OutputVariant ENVELOPE_NO_PREFIX = new OutputVariant("NO_PREFIX", 1);
    public static final OutputVariant Y = ENVELOPE_TINK;
    public static final OutputVariant Z = ENVELOPE_NO_PREFIX;

    public static final OutputVariant S = new OutputVariant("ASSUME_AES_GCM", 0);
    public static final OutputVariant T = new OutputVariant("ASSUME_CHACHA20POLY1305", 1);
    public static final OutputVariant U = new OutputVariant("ASSUME_XCHACHA20POLY1305", 2);
    public static final OutputVariant V = new OutputVariant("ASSUME_AES_CTR_HMAC", 3);
    public static final OutputVariant W = new OutputVariant("ASSUME_AES_EAX", 4);
    public static final OutputVariant X = new OutputVariant("ASSUME_AES_GCM_SIV", 5);

    public static final OutputVariant REMOTE = new OutputVariant("REMOTE", 3);

    public final String name;
    public final int position;

    public OutputVariant(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    public String toString() {
        return name;
    }
}
