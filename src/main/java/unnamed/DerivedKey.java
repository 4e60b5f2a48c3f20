package unnamed;

/**
 * The key Pbkdf2Generator derives; e holds its bytes (a byte[], read with a cast).
 */
public final class DerivedKey {
    public final Object e;

    public DerivedKey(byte[] key) {
        this.e = key;
    }
}
