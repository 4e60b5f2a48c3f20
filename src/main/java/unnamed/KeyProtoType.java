package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * A Tink protobuf message (MessageLite) in real wire format: varint and length-delimited fields.
 * As in proto3, a field at its default (0, "", empty bytes, unset message) is not written, and a
 * field number the message does not have is skipped when reading. Bad bytes (a cut-off field, a
 * wrong wire type, a malformed varint, invalid UTF-8 in a string) raise ProtoParseException.
 */
public abstract class KeyProtoType extends GeneratedMessageLite {
    /** A new, empty message of the same type. */
    abstract KeyProtoType newMessage();

    /** Writes the fields that are set, in field-number order. */
    abstract void writeFields(ByteArrayOutputStream out);

    /** Reads field number; false when this message has no such field (it is then skipped). */
    abstract boolean readField(int number, int wireType, Reader in) throws ProtoParseException;

    /** The message's bytes. */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeFields(out);
        return out.toByteArray();
    }

    public ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    /** The key manager's parse: bytes read as a new message of this type. */
    public KeyProtoType parseKeyProto(ByteString bytes) throws GeneralSecurityException {
        try {
            return parse(newMessage(), bytes.toByteArray());
        } catch (ProtoParseException ex) {
            throw new GeneralSecurityException("Parsing " + getClass().getSimpleName() + " failed: ", ex);
        }
    }

    static <T extends KeyProtoType> T parse(T message, byte[] bytes) throws ProtoParseException {
        Reader in = new Reader(bytes);
        while (in.pos < bytes.length) {
            long tag = in.varint();
            int number = (int) (tag >>> 3);
            int wireType = (int) tag & 7;
            if (number <= 0) {
                throw new ProtoParseException("Protocol message contained an invalid tag (zero).");
            }
            if (!message.readField(number, wireType, in)) {
                in.skip(wireType);
            }
        }
        return message;
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** A varint field (uint32, enum); 0 is not written. */
    static void writeUInt(ByteArrayOutputStream out, int number, int value) {
        if (value != 0) {
            writeVarint(out, number << 3);
            writeVarint(out, value);
        }
    }

    /** A bytes field; empty is not written. */
    static void writeBytes(ByteArrayOutputStream out, int number, byte[] value) {
        if (value.length != 0) {
            writeLengthDelimited(out, number, value);
        }
    }

    static void writeString(ByteArrayOutputStream out, int number, String value) {
        writeBytes(out, number, value.getBytes(StandardCharsets.UTF_8));
    }

    /** A message field; written when set, even if empty. */
    static void writeMessage(ByteArrayOutputStream out, int number, KeyProtoType value) {
        if (value != null) {
            writeLengthDelimited(out, number, value.toByteArray());
        }
    }

    private static void writeLengthDelimited(ByteArrayOutputStream out, int number, byte[] value) {
        writeVarint(out, number << 3 | 2);
        writeVarint(out, value.length);
        out.write(value, 0, value.length);
    }

    /** Reads the fields of one message's bytes. */
    static final class Reader {
        final byte[] buf;
        int pos;

        Reader(byte[] buf) {
            this.buf = buf;
        }

        long varint() throws ProtoParseException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= buf.length) {
                    throw truncated();
                }
                byte b = buf[pos++];
                result |= (long) (b & 0x7F) << shift;
                if (b >= 0) {
                    return result;
                }
            }
            throw new ProtoParseException("CodedInputStream encountered a malformed varint.");
        }

        int uint32(int wireType) throws ProtoParseException {
            expect(wireType, 0);
            return (int) varint();
        }

        byte[] bytes(int wireType) throws ProtoParseException {
            expect(wireType, 2);
            long length = varint();
            if (length < 0 || length > buf.length - pos) {
                throw truncated();
            }
            byte[] value = Arrays.copyOfRange(buf, pos, pos + (int) length);
            pos += (int) length;
            return value;
        }

        String string(int wireType) throws ProtoParseException {
            try {
                return StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes(wireType))).toString();
            } catch (CharacterCodingException ex) {
                throw new ProtoParseException("Protocol message had invalid UTF-8.");
            }
        }

        <T extends KeyProtoType> T message(int wireType, T empty) throws ProtoParseException {
            return parse(empty, bytes(wireType));
        }

        void skip(int wireType) throws ProtoParseException {
            switch (wireType) {
                case 0:
                    varint();
                    return;
                case 1:
                case 5:
                    int size = wireType == 1 ? 8 : 4;
                    if (size > buf.length - pos) {
                        throw truncated();
                    }
                    pos += size;
                    return;
                case 2:
                    bytes(wireType);
                    return;
                default:
                    throw new ProtoParseException("Protocol message tag had invalid wire type.");
            }
        }

        private static void expect(int wireType, int expected) throws ProtoParseException {
            if (wireType != expected) {
                throw new ProtoParseException("Protocol message tag had invalid wire type.");
            }
        }

        private static ProtoParseException truncated() {
            return new ProtoParseException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
    }
}
