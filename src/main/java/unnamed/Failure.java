/*
 * Wraps a non-null Throwable as a serializable failure value. Equality compares the wrapped
 * exceptions through ConfigCodec.areEqual, and the hash comes from the exception itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        // Rejecting null here means hashCode and toString can always use the exception without a
        // null check.
        Objects.requireNonNull(exception);
        this.exception = exception;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Failure && ConfigCodec.areEqual(this.exception, ((Failure) obj).exception);
    }

    @Override
    public int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ")";
    }
}
