package unnamed;

import java.util.Arrays;

/**
 * HMAC (RFC 2104) over the digest a: b is the digest size, c the digest's block length, f the
 * inner padded key (c bytes) and g the outer padded key followed by room for the inner hash
 * (c + b bytes), as CryptoHelpers.verifyPbkdf2Hash sets them up.
 */
public final class Pbkdf2Params {
    public Sha256Digest a;
    public int b;
    public int c;
    public byte[] f;
    public byte[] g;

    /** Keys the MAC and starts its first message. */
    public void init(byte[] key) {
        a.reset();
        byte[] k = key;
        if (k.length > c) {
            k = new byte[b];
            a.update(key, 0, key.length);
            a.doFinal(k, 0);
        }
        Arrays.fill(f, (byte) 0);
        System.arraycopy(k, 0, f, 0, k.length);
        System.arraycopy(f, 0, g, 0, c);
        for (int i = 0; i < c; i++) {
            f[i] ^= 0x36;
            g[i] ^= 0x5c;
        }
        a.update(f, 0, c);
    }

    public void update(byte[] in, int off, int len) {
        a.update(in, off, len);
    }

    /** Writes the MAC at out[off..off+b) and starts the next message under the same key. */
    public int doFinal(byte[] out, int off) {
        a.doFinal(g, c);
        a.update(g, 0, g.length);
        int len = a.doFinal(out, off);
        Arrays.fill(g, c, g.length, (byte) 0);
        a.update(f, 0, c);
        return len;
    }
}
