package unnamed;

/** Tink's LegacyKmsEnvelopeAeadKey as a type: the key class the envelope serializer is for. */
public abstract class KmsEnvelopeKeyProto extends KeyHolder {
}
