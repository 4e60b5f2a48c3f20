/*
 * Derives a key by PBKDF2: each output block is the XOR of iterationCount chained HMACs, the first
 * over the salt and a big-endian block counter, and the joined blocks are cut to the requested
 * length. mac must already have its pads, and state must hold at least digestSize bytes.
 */
package unnamed;

/**
 * PBKDF2 (RFC 8018) with the HMAC mac over the password and salt, iterationCount times, and the
 * block state (the HMAC's size).
 */
public final class Pbkdf2Generator {
    public int iterationCount;
    public byte[] password;
    public byte[] salt;
    public Pbkdf2Params mac;
    public byte[] state;

    /** Derives keyBits / 8 bytes. */
    public DerivedKey generateDerivedKey(int keyBits) {
        int keyLen = keyBits / 8;
        int hLen = mac.digestSize;
        // Ceiling division: 40 bytes with a 32-byte digest gives 2 blocks.
        int blocks = (keyLen + hLen - 1) / hLen;
        byte[] out = new byte[blocks * hLen];
        byte[] counter = new byte[4];
        mac.init(password);
        for (int block = 1; block <= blocks; block++) {
            counter[0] = (byte) (block >>> 24);
            counter[1] = (byte) (block >>> 16);
            counter[2] = (byte) (block >>> 8);
            counter[3] = (byte) block;
            int outOff = (block - 1) * hLen;
            mac.update(salt, 0, salt.length);
            mac.update(counter, 0, 4);
            mac.doFinal(state, 0);
            System.arraycopy(state, 0, out, outOff, hLen);
            for (int n = 1; n < iterationCount; n++) {
                mac.update(state, 0, hLen);
                mac.doFinal(state, 0);
                for (int k = 0; k < hLen; k++) {
                    out[outOff + k] ^= state[k];
                }
            }
        }
        // Drops the padding of the last block, for example 64 bytes down to 40.
        byte[] key = new byte[keyLen];
        System.arraycopy(out, 0, key, 0, keyLen);
        return new DerivedKey(key);
    }
}
