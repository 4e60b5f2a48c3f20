package unnamed;

/**
 * The holder LockManager passes to a checker (kind 0: an object reference, value starts null).
 */
public final class Ref extends tt {
    public final int kind;

    public Ref(int kind) {
        this.kind = kind;
    }
}
