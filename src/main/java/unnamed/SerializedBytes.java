package unnamed;

/** Immutable protobuf bytes as a message's toByteString() gives them (see CodedInput). */
public abstract class SerializedBytes extends CodedInput {
}
