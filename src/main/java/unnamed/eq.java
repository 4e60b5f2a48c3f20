package unnamed;

/**
 * A key and its value, for building maps with mo.b0.
 */
public final class eq {
    public final Object first;
    public final Object second;

    public eq(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
