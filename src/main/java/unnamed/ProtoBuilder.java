package unnamed;

/**
 * A protobuf builder (GeneratedMessageLite.Builder). e is the message being built. It starts as the
 * message given, shared, and build() shares it again; copyOnWrite(), which runs before each direct
 * write to e, first replaces a shared message by a copy, so a message once handed out never
 * changes. e(), b() are copyOnWrite(), build() under their short names.
 */
public class ProtoBuilder {
    public Object e;
    // Whether e is shared (the message given, or one returned by build()).
    public boolean isBuilt;

    // The message this builder is for, as given (NodeHolder's getMessage).
    public final GeneratedMessageLite message;

    public ProtoBuilder(GeneratedMessageLite message) {
        this.message = message;
        this.e = message;
        this.isBuilt = true;
    }

    public void copyOnWrite() {
        if (isBuilt) {
            e = ((GeneratedMessageLite) e).copy();
            isBuilt = false;
        }
    }

    public void e() {
        copyOnWrite();
    }

    public Object build() {
        isBuilt = true;
        return e;
    }

    public Object b() {
        return build();
    }

    /**
     * An independent builder holding this one's current message: both then hold it as built, so
     * each copies it before its next write and neither sees the other's changes.
     */
    public ProtoBuilder cloneBuilder() {
        ProtoBuilder copy = new ProtoBuilder(message);
        copy.e = build();
        return copy;
    }
}
