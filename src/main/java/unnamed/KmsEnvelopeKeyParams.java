/*
 * Value object for KMS envelope AEAD parameters: the output variant, the KEK URI, how DEKs are
 * parsed and the parameters for new DEKs. equals and hashCode cover all four fields. The variant
 * and the parsing strategy are compared by identity as enum constants.
 */
package unnamed;

import java.util.Objects;

/**
 * Tink's LegacyKmsEnvelopeAeadParameters: the variant (ENVELOPE_TINK, ENVELOPE_NO_PREFIX), the
 * KEK URI, the DEK parsing strategy (OutputVariant S to X) and the DEK parameters for new keys.
 */
public final class KmsEnvelopeKeyParams extends ParamsBase {
    public final OutputVariant variant;
    public final String kekUri;
    public final OutputVariant dekParsingStrategy;
    public final ParamsBase dekParametersForNewKeys;

    public KmsEnvelopeKeyParams(OutputVariant variant, String kekUri, OutputVariant dekParsingStrategy, ParamsBase dekParameters) {
        this.variant = variant;
        this.kekUri = kekUri;
        this.dekParsingStrategy = dekParsingStrategy;
        this.dekParametersForNewKeys = dekParameters;
    }

    @Override
    public boolean hasIdRequirement() {
        // Only ENVELOPE_NO_PREFIX gives no id requirement. LegacyKmsEnvelopeAeadKey.create demands
        // a non-null id for every other variant.
        return variant != OutputVariant.ENVELOPE_NO_PREFIX;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KmsEnvelopeKeyParams)) {
            return false;
        }
        KmsEnvelopeKeyParams that = (KmsEnvelopeKeyParams) other;
        // kekUri and dekParametersForNewKeys are dereferenced on this side, so either one being
        // null throws NullPointerException instead of returning false.
        return variant == that.variant && kekUri.equals(that.kekUri) && dekParsingStrategy == that.dekParsingStrategy
                && dekParametersForNewKeys.equals(that.dekParametersForNewKeys);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, so hashing still works where equals would throw.
        return Objects.hash(variant, kekUri, dekParsingStrategy, dekParametersForNewKeys);
    }

    @Override
    public String toString() {
        return "LegacyKmsEnvelopeAead Parameters (variant: " + variant + ", kekUri: " + kekUri
                + ", dekParsingStrategy: " + dekParsingStrategy + ", dekParametersForNewKeys: " + dekParametersForNewKeys + ")";
    }
}
