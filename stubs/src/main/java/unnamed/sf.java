package unnamed;

/**
 * Stand-in for the Flutter engine's method-call result (the engine is not here): each call is
 * answered once, with a value, an error or not-implemented.
 */
public interface sf {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
