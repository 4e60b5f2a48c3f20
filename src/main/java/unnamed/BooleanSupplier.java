package unnamed;

/**
 * A block run for its value: the update thread's job, a reflective check's result (a Boolean).
 */
public interface BooleanSupplier {
    Object a();
}
