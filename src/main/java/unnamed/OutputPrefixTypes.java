package unnamed;

import java.security.GeneralSecurityException;

/** The output prefix type of a KMS AEAD variant: AEAD_TINK is TINK, AEAD_NO_PREFIX is RAW. */
public final class OutputPrefixTypes {
    public static OutputPrefixType fromVariant(OutputVariant variant) throws GeneralSecurityException {
        if (variant == OutputVariant.AEAD_TINK) {
            return OutputPrefixType.c;
        }
        if (variant == OutputVariant.AEAD_NO_PREFIX) {
            return OutputPrefixType.e;
        }
        throw new GeneralSecurityException("Unable to serialize variant: " + variant);
    }
}
