package unnamed;

/**
 * The key Pbkdf2Generator derives; key holds its bytes (a byte[], read with a cast).
 */
public final class DerivedKey {
    public final Object key;

    public DerivedKey(byte[] key) {
        this.key = key;
    }
}
