/*
 * Holds a key template's type URL, format bytes and output prefix type, and converts them to and
 * from protobuf wire format through the KeyProtoType base. The fields start at their proto3
 * defaults. So a template parsed from empty bytes has an empty type URL, an empty value and
 * UNKNOWN_PREFIX.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Tink's KeyTemplate message: type_url = 1, value = 2 (the key format's bytes),
 * output_prefix_type = 3 (an OutputPrefixType by its number). newBuilder() gives a builder;
 * setTypeUrl, setValue, setOutputPrefixType set the three fields; getTypeUrl(), getValue() read
 * type URL and value; parseFrom parses.
 */
public final class KeyTemplate extends KeyProtoType {
    public String typeUrl = "";
    public ByteString value = ByteString.EMPTY;
    public OutputPrefixType outputPrefixType = OutputPrefixType.UNKNOWN_PREFIX;

    public static ProtoBuilder newBuilder() {
        return new ProtoBuilder(new KeyTemplate());
    }

    /**
     * The extensions argument is not read; parsing goes field by field through readField.
     */
    public static KeyTemplate parseFrom(byte[] bytes, ProtoExtensions extensions) throws ProtoParseException {
        return parse(new KeyTemplate(), bytes);
    }

    public static void setTypeUrl(KeyTemplate template, String typeUrl) {
        template.typeUrl = typeUrl;
    }

    public static void setValue(KeyTemplate template, ByteString value) {
        template.value = value;
    }

    public static void setOutputPrefixType(KeyTemplate template, OutputPrefixType outputPrefixType) {
        template.outputPrefixType = outputPrefixType;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public ByteString getValue() {
        return value;
    }

    @Override
    KeyProtoType newMessage() {
        return new KeyTemplate();
    }

    @Override
    void writeFields(ByteArrayOutputStream out) {
        writeString(out, 1, typeUrl);
        // An empty value writes nothing, and neither does an empty type URL on the line above.
        writeBytes(out, 2, value.toByteArray());
        // The enum is written by its number, so writeUInt leaves the field out when that number is
        // 0.
        writeUInt(out, 3, outputPrefixType.number);
    }

    @Override
    boolean readField(int number, int wireType, Reader in) throws ProtoParseException {
        // A repeated field number overwrites the earlier value, so the last occurrence in the
        // bytes wins.
        if (number == 1) {
            typeUrl = in.string(wireType);
        } else if (number == 2) {
            value = new ByteString(in.bytes(wireType));
        } else if (number == 3) {
            // uint32 casts the varint to int, so forNumber only sees its low 32 bits.
            outputPrefixType = OutputPrefixType.forNumber(in.uint32(wireType));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "KeyTemplate{type_url=" + typeUrl + ", value=" + value + ", output_prefix_type=" + outputPrefixType + "}";
    }
}
