package unnamed;

/**
 * The storage of an array map or set: hashes holds the key hashes in ascending order, keys the
 * keys at the same indices, size the number of entries in use. CryptoHelpers.findKeyIndex
 * searches it.
 */
public class ListMap {
    public int[] hashes = CryptoHelpers.emptyIntArray;
    public Object[] keys = CryptoHelpers.emptyObjectArray;
    public int size;
}
