/*
 * Contract that turns a byte array and an int into a byte array.
 */
package unnamed;

public interface ByteTransform {
    public abstract byte[] transform(byte[] bArr, int i);
}
