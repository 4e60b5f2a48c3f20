/*
 * Carries one string field, the KMS key URI, and serializes it through KeyProtoType. An empty URI
 * is the default and is never written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** Tink's KmsAeadKeyFormat message: key_uri = 1. setKeyUri sets the key URI. */
public final class KmsAeadKeyFormat extends KeyProtoType {
    public String keyUri = "";

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KmsAeadKeyFormat());
    }

    public static KmsAeadKeyFormat parseFrom(ByteString bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KmsAeadKeyFormat(), bytes.toByteArray());
    }

    public static void setKeyUri(KmsAeadKeyFormat format, String keyUri) {
        format.keyUri = keyUri;
    }

    public String getKeyUri() {
        return keyUri;
    }

    @Override
    KeyProtoType newMessage() {
        return new KmsAeadKeyFormat();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        writeString(out, 1, keyUri);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        // Any other field number returns false, so parse skips it by its wire type.
        if (number != 1) {
            return false;
        }
        // string() throws ProtoParseException for a wire type other than 2 and for bytes that are
        // not valid UTF-8.
        keyUri = in.string(wireType);
        return true;
    }

    @Override
    public String toString() {
        return "KmsAeadKeyFormat{key_uri=" + keyUri + "}";
    }
}
