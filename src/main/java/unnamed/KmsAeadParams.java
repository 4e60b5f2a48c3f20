/*
 * Value object pairing a KMS key URI with an output variant; equality and hash use both fields.
 */
package unnamed;

import java.util.Objects;

/** Tink's LegacyKmsAeadParameters: the KMS key URI and the variant (AEAD_TINK, AEAD_NO_PREFIX). */
public final class KmsAeadParams extends ParamsBase {
    public final String keyUri;
    public final OutputVariant variant;

    public KmsAeadParams(String keyUri, OutputVariant variant) {
        this.keyUri = keyUri;
        this.variant = variant;
    }

    @Override
    public boolean hasIdRequirement() {
        // Every variant except AEAD_NO_PREFIX counts as needing a key id. LegacyKmsAeadKey.create
        // checks its id against this result.
        return variant != OutputVariant.AEAD_NO_PREFIX;
    }

    @Override
    public boolean equals(Object other) {
        // keyUri.equals is called on this object's URI, so a null keyUri here throws
        // NullPointerException instead of returning false.
        return other instanceof KmsAeadParams && keyUri.equals(((KmsAeadParams) other).keyUri)
                && variant == ((KmsAeadParams) other).variant;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyUri, variant);
    }

    @Override
    public String toString() {
        return "LegacyKmsAead Parameters (keyUri: " + keyUri + ", variant: " + variant + ")";
    }
}
