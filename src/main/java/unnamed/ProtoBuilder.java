package unnamed;

/**
 * A protobuf builder (GeneratedMessageLite.Builder). instance is the message being built. It starts
 * as the message given, shared, and build() shares it again; copyOnWrite(), which runs before each
 * direct write to instance, first replaces a shared message by a copy, so a message once handed out
 * never changes.
 */
public class ProtoBuilder {
    public Object instance;
    // Whether instance is shared (the message given, or one returned by build()).
    public boolean isBuilt;

    // The message this builder is for, as given (NodeHolder's getMessage).
    public final GeneratedMessageLite message;

    public ProtoBuilder(GeneratedMessageLite message) {
        this.message = message;
        this.instance = message;
        this.isBuilt = true;
    }

    public void copyOnWrite() {
        if (isBuilt) {
            instance = ((GeneratedMessageLite) instance).copy();
            isBuilt = false;
        }
    }

    public Object build() {
        isBuilt = true;
        return instance;
    }

    /**
     * An independent builder holding this one's current message: both then hold it as built, so
     * each copies it before its next write and neither sees the other's changes.
     */
    public ProtoBuilder cloneBuilder() {
        ProtoBuilder copy = new ProtoBuilder(message);
        copy.instance = build();
        return copy;
    }
}
