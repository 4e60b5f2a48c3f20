package unnamed;

/**
 * A key the keyboard state holds; {@code key} is null when no key is held.
 */
public final class KeyState {
    public final Long key;

    public KeyState(Long key) {
        this.key = key;
    }
}
