package unnamed;

/**
 * Stand-in for the Flutter engine's activity-aware plugin interface (the engine is not here).
 */
public interface o0 {
    void onAttachedToActivity(p0 binding);

    void onDetachedFromActivity();

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(p0 binding);
}
