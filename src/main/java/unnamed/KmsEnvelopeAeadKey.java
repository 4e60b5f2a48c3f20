/*
 * Represents a KMS envelope AEAD key as a version plus an optional KmsEnvelopeAeadKeyFormat, which
 * holds the KEK URI and the DEK template. KeyProtoType converts it to and from wire format. params
 * is null until it is set or parsed. getParams substitutes an empty format, so callers can read
 * the URI and template without a null check.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** Tink's KmsEnvelopeAeadKey message: version = 1, params = 2 (a KmsEnvelopeAeadKeyFormat). */
public final class KmsEnvelopeAeadKey extends KeyProtoType {
    public int version;
    public KmsEnvelopeAeadKeyFormat params;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KmsEnvelopeAeadKey());
    }

    public static KmsEnvelopeAeadKey parseFrom(ByteString bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KmsEnvelopeAeadKey(), bytes.toByteArray());
    }

    public static void setParams(KmsEnvelopeAeadKey key, KmsEnvelopeAeadKeyFormat params) {
        key.params = params;
    }

    public int getVersion() {
        return version;
    }

    /** The params, or an empty format when unset. */
    public KmsEnvelopeAeadKeyFormat getParams() {
        // A new empty format is made on each call and not kept, so writes to it are lost.
        return params != null ? params : new KmsEnvelopeAeadKeyFormat();
    }

    @Override
    KeyProtoType newMessage() {
        return new KmsEnvelopeAeadKey();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        writeUInt(out, 1, version);
        // A null params is left out, while a set but empty one writes field 2 with length 0, so
        // the two differ on the wire.
        writeMessage(out, 2, params);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        if (number == 1) {
            // uint32 keeps only the low 32 bits of the varint.
            version = in.uint32(wireType);
        } else if (number == 2) {
            params = in.message(wireType, new KmsEnvelopeAeadKeyFormat());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "KmsEnvelopeAeadKey{version=" + version + ", params=" + params + "}";
    }
}
