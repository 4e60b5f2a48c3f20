package unnamed;

/**
 * PBKDF2 (RFC 8018) with the HMAC h: f is the password, g the salt, e the iteration count and i the
 * block state (the HMAC's size).
 */
public final class Pbkdf2Generator {
    public int e;
    public byte[] f;
    public byte[] g;
    public Pbkdf2Params h;
    public byte[] i;

    /** Derives keyBits / 8 bytes. */
    public DerivedKey c(int keyBits) {
        int keyLen = keyBits / 8;
        int hLen = h.b;
        int blocks = (keyLen + hLen - 1) / hLen;
        byte[] out = new byte[blocks * hLen];
        byte[] counter = new byte[4];
        h.init(f);
        for (int block = 1; block <= blocks; block++) {
            counter[0] = (byte) (block >>> 24);
            counter[1] = (byte) (block >>> 16);
            counter[2] = (byte) (block >>> 8);
            counter[3] = (byte) block;
            int outOff = (block - 1) * hLen;
            h.update(g, 0, g.length);
            h.update(counter, 0, 4);
            h.doFinal(i, 0);
            System.arraycopy(i, 0, out, outOff, hLen);
            for (int n = 1; n < e; n++) {
                h.update(i, 0, hLen);
                h.doFinal(i, 0);
                for (int k = 0; k < hLen; k++) {
                    out[outOff + k] ^= i[k];
                }
            }
        }
        byte[] key = new byte[keyLen];
        System.arraycopy(out, 0, key, 0, keyLen);
        return new DerivedKey(key);
    }
}
