package unnamed;

import java.util.Objects;

/**
 * Parameters held as their key-template serialization (an EventQueue in its key-template role):
 * what KeyParamsHelper.parseParameters gives for a type URL it has no class for. The six DEK
 * parameter classes (AesGcmParameters, XChaCha20Poly1305Parameters, ChaCha20Poly1305Parameters,
 * AesCtrHmacAeadParameters, AesEaxParameters, AesGcmSivParameters) are the same with a known type
 * URL.
 */
public class ProtoParamsHolder extends ParamsBase {
    public final EventQueue serialization;

    public ProtoParamsHolder(EventQueue serialization) {
        this.serialization = serialization;
    }

    @Override
    public boolean hasIdRequirement() {
        return serialization.outputPrefixType != OutputPrefixType.e;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        EventQueue that = ((ProtoParamsHolder) other).serialization;
        return serialization.typeUrl.equals(that.typeUrl) && serialization.outputPrefixType.equals(that.outputPrefixType)
                && serialization.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serialization.typeUrl, serialization.outputPrefixType, serialization.value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(typeUrl=" + serialization.typeUrl + ", outputPrefixType="
                + serialization.outputPrefixType + ", value=" + serialization.value + ")";
    }
}
