package unnamed;

/**
 * Immutable protobuf bytes (ByteString), as a parse reads them. CodedInput, SerializedBytes and
 * ByteStringHolder are one thing under three names; every instance is a ByteStringHolder.
 */
public abstract class CodedInput {
    /** A copy of the bytes. */
    public abstract byte[] toByteArray();
}
