package unnamed;

import java.security.GeneralSecurityException;

/** Tink's LegacyKmsAeadKey: its parameters and id (null when the variant has no prefix). */
public final class LegacyKmsAeadKey extends KeyHolder {
    public final KmsAeadParams parameters;
    public final Integer idRequirement;

    private LegacyKmsAeadKey(KmsAeadParams parameters, Integer idRequirement) {
        this.parameters = parameters;
        this.idRequirement = idRequirement;
    }

    /** The id must be set exactly when the variant needs one (AEAD_TINK). */
    public static LegacyKmsAeadKey create(KmsAeadParams parameters, Integer idRequirement) throws GeneralSecurityException {
        if (parameters.hasIdRequirement() != (idRequirement != null)) {
            throw new GeneralSecurityException("For given Variant " + parameters.variant + " the value of idRequirement must be "
                    + (parameters.hasIdRequirement() ? "non-null" : "null"));
        }
        return new LegacyKmsAeadKey(parameters, idRequirement);
    }

    @Override
    public KmsAeadParams getParameters() {
        return parameters;
    }

    @Override
    public Integer getPrefixId() {
        return idRequirement;
    }
}
