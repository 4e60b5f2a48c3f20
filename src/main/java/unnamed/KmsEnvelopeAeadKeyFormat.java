package unnamed;

/** Tink's KmsEnvelopeAeadKeyFormat message (see KmsKeyFormat, the same message). */
public final class KmsEnvelopeAeadKeyFormat extends KmsKeyFormat {
    public static KmsEnvelopeAeadKeyFormat parseFrom(CodedInput bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KmsEnvelopeAeadKeyFormat(), bytes.toByteArray());
    }
}
