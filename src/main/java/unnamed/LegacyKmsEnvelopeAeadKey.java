package unnamed;

import java.security.GeneralSecurityException;

/** Tink's LegacyKmsEnvelopeAeadKey: its parameters and id (null when the variant has no prefix). */
public final class LegacyKmsEnvelopeAeadKey extends KeyHolder {
    public final KmsEnvelopeKeyParams parameters;
    public final Integer idRequirement;

    private LegacyKmsEnvelopeAeadKey(KmsEnvelopeKeyParams parameters, Integer idRequirement) {
        this.parameters = parameters;
        this.idRequirement = idRequirement;
    }

    /** The id must be set exactly when the variant needs one (ENVELOPE_TINK). */
    public static LegacyKmsEnvelopeAeadKey create(KmsEnvelopeKeyParams parameters, Integer idRequirement) throws GeneralSecurityException {
        if (parameters.hasIdRequirement() != (idRequirement != null)) {
            throw new GeneralSecurityException("For given Variant " + parameters.variant + " the value of idRequirement must be "
                    + (parameters.hasIdRequirement() ? "non-null" : "null"));
        }
        return new LegacyKmsEnvelopeAeadKey(parameters, idRequirement);
    }

    @Override
    public KmsEnvelopeKeyParams getParameters() {
        return parameters;
    }

    @Override
    public Integer getPrefixId() {
        return idRequirement;
    }
}
