package unnamed;

/** ProtoExtensions under its short name: a() is ProtoExtensions.emptyRegistry(). */
public final class dd {
    public static ProtoExtensions a() {
        return ProtoExtensions.emptyRegistry();
    }
}
