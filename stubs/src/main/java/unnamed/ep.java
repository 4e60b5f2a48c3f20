package unnamed;

/**
 * Stand-in for the Flutter engine's method-call handler interface (the engine is not here).
 */
public interface ep {
    void u(dp call, sf result);
}
