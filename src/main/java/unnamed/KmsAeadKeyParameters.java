package unnamed;

import java.security.GeneralSecurityException;

/** Tink's LegacyKmsAeadKey: its parameters and id (null when the variant has no prefix). */
public final class KmsAeadKeyParameters extends KeyHolder {
    public final KmsAeadParams parameters;
    public final Integer idRequirement;

    private KmsAeadKeyParameters(KmsAeadParams parameters, Integer idRequirement) {
        this.parameters = parameters;
        this.idRequirement = idRequirement;
    }

    /** The id must be set exactly when the variant needs one (AEAD_TINK). */
    public static KmsAeadKeyParameters create(KmsAeadParams parameters, Integer idRequirement) throws GeneralSecurityException {
        if (parameters.hasIdRequirement() != (idRequirement != null)) {
            throw new GeneralSecurityException("For given Variant " + parameters.variant + " the value of idRequirement must be "
                    + (parameters.hasIdRequirement() ? "non-null" : "null"));
        }
        return new KmsAeadKeyParameters(parameters, idRequirement);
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
