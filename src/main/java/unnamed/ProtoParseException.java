package unnamed;

/** Bytes that are not a valid protobuf message; the same exception as hj under its full name. */
public final class ProtoParseException extends hj {
    public ProtoParseException(String message) {
        super(message);
    }
}
