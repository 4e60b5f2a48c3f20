package unnamed;

import java.util.Objects;

/**
 * Tink's LegacyKmsEnvelopeAeadParameters: the variant (ENVELOPE_TINK, ENVELOPE_NO_PREFIX), b the
 * KEK URI, c the DEK parsing strategy (OutputVariant S to X) and d the DEK parameters for new keys.
 */
public final class KmsEnvelopeKeyParams extends ParamsBase {
    public final OutputVariant variant;
    public final String b;
    public final OutputVariant c;
    public final ParamsBase d;

    public KmsEnvelopeKeyParams(OutputVariant variant, String kekUri, OutputVariant dekParsingStrategy, ParamsBase dekParameters) {
        this.variant = variant;
        this.b = kekUri;
        this.c = dekParsingStrategy;
        this.d = dekParameters;
    }

    @Override
    public boolean a() {
        return variant != OutputVariant.ENVELOPE_NO_PREFIX;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KmsEnvelopeKeyParams)) {
            return false;
        }
        KmsEnvelopeKeyParams that = (KmsEnvelopeKeyParams) other;
        return variant == that.variant && b.equals(that.b) && c == that.c && d.equals(that.d);
    }

    @Override
    public int hashCode() {
        return Objects.hash(variant, b, c, d);
    }

    @Override
    public String toString() {
        return "LegacyKmsEnvelopeAead Parameters (variant: " + variant + ", kekUri: " + b
                + ", dekParsingStrategy: " + c + ", dekParametersForNewKeys: " + d + ")";
    }
}
