/*
 * Represents a KMS AEAD key as a version number plus an optional KmsAeadKeyFormat, read and
 * written in wire format through KeyProtoType. params stays null until it is set or parsed, and
 * getParams hides that by returning an empty format.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** Tink's KmsAeadKey message: version = 1, params = 2 (a KmsAeadKeyFormat). setParams sets params. */
public final class KmsAeadKey extends KeyProtoType {
    public int version;
    public KmsAeadKeyFormat params;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KmsAeadKey());
    }

    public static KmsAeadKey parseFrom(ByteString bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KmsAeadKey(), bytes.toByteArray());
    }

    public static void setParams(KmsAeadKey key, KmsAeadKeyFormat params) {
        key.params = params;
    }

    public int getVersion() {
        return version;
    }

    /** The params, or an empty format when unset. */
    public KmsAeadKeyFormat getParams() {
        // The fallback is a new object on each call and is not stored, so changes to it do not
        // reach this key.
        return params != null ? params : new KmsAeadKeyFormat();
    }

    @Override
    KeyProtoType newMessage() {
        return new KmsAeadKey();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        // Version 0 writes nothing. A null params also writes nothing, but a set, empty params
        // still writes field 2 with length 0.
        writeUInt(out, 1, version);
        writeMessage(out, 2, params);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        if (number == 1) {
            version = in.uint32(wireType);
        } else if (number == 2) {
            // The nested bytes are parsed into a fresh format, and a malformed nested message
            // fails the whole parse.
            params = in.message(wireType, new KmsAeadKeyFormat());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "KmsAeadKey{version=" + version + ", params=" + params + "}";
    }
}
