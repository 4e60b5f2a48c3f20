package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Tink's KmsEnvelopeAeadKeyFormat message: kek_uri = 1, dek_template = 2 (a KmsKeyProto).
 * KmsKeyFormat and KmsEnvelopeAeadKeyFormat are one message; every instance is a
 * KmsEnvelopeAeadKeyFormat. newBuilder() gives a builder; setKekUri, setDekTemplate set kek URI and
 * DEK template; getKekUri(), getDekTemplate() read them.
 */
public abstract class KmsKeyFormat extends KeyProtoType {
    public String kekUri = "";
    public KmsKeyProto dekTemplate;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KmsEnvelopeAeadKeyFormat());
    }

    public static void setKekUri(KmsKeyFormat format, String kekUri) {
        format.kekUri = kekUri;
    }

    public static void setDekTemplate(KmsKeyFormat format, KmsKeyProto dekTemplate) {
        format.dekTemplate = dekTemplate;
    }

    public String getKekUri() {
        return kekUri;
    }

    /** The DEK template, or an empty one when unset. */
    public KmsKeyProto getDekTemplate() {
        return dekTemplate != null ? dekTemplate : new KmsKeyProto();
    }

    @Override
    KeyProtoType newMessage() {
        return new KmsEnvelopeAeadKeyFormat();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        writeString(out, 1, kekUri);
        writeMessage(out, 2, dekTemplate);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        if (number == 1) {
            kekUri = in.string(wireType);
        } else if (number == 2) {
            dekTemplate = in.message(wireType, new KmsKeyProto());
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
