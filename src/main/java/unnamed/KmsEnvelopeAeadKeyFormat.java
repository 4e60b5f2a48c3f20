/*
 * Holds the KEK URI and the template for data encryption keys, nested as a KeyTemplate message,
 * and converts both to and from wire format. dekTemplate stays null unless it is set or parsed. In
 * that case getDekTemplate returns a KeyTemplate with an empty type URL and empty value.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Tink's KmsEnvelopeAeadKeyFormat message: kek_uri = 1, dek_template = 2 (a KeyTemplate).
 * newBuilder() gives a builder; setKekUri, setDekTemplate set kek URI and DEK template;
 * getKekUri(), getDekTemplate() read them.
 */
public final class KmsEnvelopeAeadKeyFormat extends KeyProtoType {
    public String kekUri = "";
    public KeyTemplate dekTemplate;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KmsEnvelopeAeadKeyFormat());
    }

    public static KmsEnvelopeAeadKeyFormat parseFrom(ByteString bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KmsEnvelopeAeadKeyFormat(), bytes.toByteArray());
    }

    public static void setKekUri(KmsEnvelopeAeadKeyFormat format, String kekUri) {
        format.kekUri = kekUri;
    }

    public static void setDekTemplate(KmsEnvelopeAeadKeyFormat format, KeyTemplate dekTemplate) {
        format.dekTemplate = dekTemplate;
    }

    public String getKekUri() {
        return kekUri;
    }

    /** The DEK template, or an empty one when unset. */
    public KeyTemplate getDekTemplate() {
        // The empty template is created per call and not stored, so setting fields on it does not
        // change this format.
        return dekTemplate != null ? dekTemplate : new KeyTemplate();
    }

    @Override
    KeyProtoType newMessage() {
        return new KmsEnvelopeAeadKeyFormat();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        writeString(out, 1, kekUri);
        // The nested template's own bytes, from its writeFields, go inside a length-delimited
        // field 2. A null template writes nothing.
        writeMessage(out, 2, dekTemplate);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        if (number == 1) {
            kekUri = in.string(wireType);
        } else if (number == 2) {
            // Reader.message copies the field's bytes and parses them with a fresh Reader into a
            // new KeyTemplate. Unknown fields inside are therefore skipped within those bytes
            // only.
            dekTemplate = in.message(wireType, new KeyTemplate());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "KmsEnvelopeAeadKeyFormat{kek_uri=" + kekUri + ", dek_template=" + dekTemplate + "}";
    }
}
