package unnamed;

/**
 * Marks values that refuse to hash (a protobuf enum value): FrozenMap.hashCodeOf throws
 * UnsupportedOperationException for them.
 */
public interface UnhashableType {
}
