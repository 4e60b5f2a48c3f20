package unnamed;

/**
 * The storage of an array map or set: d holds the key hashes in ascending order, e the keys at the
 * same indices, f the number of entries in use. CryptoHelpers.findKeyIndex searches it.
 */
public class ListMap {
    public int[] d = CryptoHelpers.emptyIntArray;
    public Object[] e = CryptoHelpers.emptyObjectArray;
    public int f;
}
