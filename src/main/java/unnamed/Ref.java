package unnamed;

/**
 * The holder LockManager passes to a checker (kind 0: an object reference, value starts null); the
 * checker writes its outcome to value (TotpCodeChecker the matched step).
 */
public final class Ref {
    public final int kind;
    public Object value;

    public Ref(int kind) {
        this.kind = kind;
    }
}
