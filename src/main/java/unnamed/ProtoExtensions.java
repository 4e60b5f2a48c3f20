package unnamed;

/**
 * The protobuf extensions a parse may recognise (ExtensionRegistryLite). The messages here have
 * no extensions, so the empty registry is the only one: every field a message does not know is
 * skipped.
 */
public final class ProtoExtensions {
    private static final ProtoExtensions EMPTY = new ProtoExtensions();

    private ProtoExtensions() {
    }

    public static ProtoExtensions emptyRegistry() {
        return EMPTY;
    }
}
