/*
 * Wraps one result value, either a success value or a Failure, and compares and hashes Outcomes by
 * that value.
 */
package unnamed;

import java.io.Serializable;

// نتيجة: قيمة ناجحة أو Failure
public final class Outcome implements Serializable {
    public final Object value;
    public Outcome(Object v) { this.value = v; }
    /**
     * Takes a raw value, not an Outcome; any value that is not a Failure gives null.
     */
    public static Throwable exceptionOf(Object v) { return v instanceof Failure ? ((Failure) v).exception : null; }
    @Override public boolean equals(Object o) {
        if (o instanceof Outcome) {
            Object other = ((Outcome) o).value;
            return ConfigCodec.areEqual(this.value, other);
        }
        return false;
    }
    @Override public int hashCode() { return value == null ? 0 : value.hashCode(); }

    @Override
    public String toString() {
        if (value instanceof Failure) {
            return ((Failure) value).toString();
        }
        return "Success(" + value + ")";
    }
}
