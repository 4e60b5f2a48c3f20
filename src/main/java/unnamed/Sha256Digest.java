package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 as the HMAC of Pbkdf2Params drives it: feed bytes, then doFinal writes the 32-byte
 * digest and resets.
 */
public final class Sha256Digest {
    private final MessageDigest md;

    public Sha256Digest() {
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] in, int off, int len) {
        md.update(in, off, len);
    }

    /** Writes the digest at out[off..off+32), resets, and answers 32. */
    public int doFinal(byte[] out, int off) {
        byte[] d = md.digest();
        System.arraycopy(d, 0, out, off, d.length);
        return d.length;
    }

    public void reset() {
        md.reset();
    }
}
