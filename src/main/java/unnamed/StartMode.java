package unnamed;

/** How a launched coroutine starts; DEFAULT dispatches its block at once. */
public enum StartMode {
    DEFAULT
}
