package unnamed;

/**
 * Range helpers.
 */
public final class RangeUtils {
    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
