package unnamed;

/**
 * A protobuf message, trimmed to what the builders here use. Its fields hold
 * values that are not changed in place (strings, byte strings, built messages), so copy, a field
 * by field copy, gives a message that can be written to without touching this one.
 */
public abstract class GeneratedMessageLite implements Cloneable {
    public GeneratedMessageLite copy() {
        try {
            return (GeneratedMessageLite) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
