package unnamed;

/**
 * Stand-in for the Flutter engine's plugin interface (the engine is not here): a plugin is attached
 * to and detached from an engine through its plugin binding.
 */
public interface cf {
    void onAttachedToEngine(bf binding);

    void onDetachedFromEngine(bf binding);
}
