package unnamed;

/**
 * Marks a collection view whose removals reach its map.
 */
public interface MutableValuesMarker {
}
