package unnamed;

import java.util.Arrays;

/**
 * HMAC (RFC 2104) over the digest, with the digest size and block length, the inner padded key
 * (blockLength bytes) and the outer padded key followed by room for the inner hash (blockLength +
 * digestSize bytes), as CryptoHelpers.verifyPbkdf2Hash sets them up.
 */
public final class Pbkdf2Params {
    public Sha256Digest digest;
    public int digestSize;
    public int blockLength;
    public byte[] inputPad;
    public byte[] outputBuf;

    /** Keys the MAC and starts its first message. */
    public void init(byte[] key) {
        digest.reset();
        byte[] k = key;
        if (k.length > blockLength) {
            k = new byte[digestSize];
            digest.update(key, 0, key.length);
            digest.doFinal(k, 0);
        }
        Arrays.fill(inputPad, (byte) 0);
        System.arraycopy(k, 0, inputPad, 0, k.length);
        System.arraycopy(inputPad, 0, outputBuf, 0, blockLength);
        for (int i = 0; i < blockLength; i++) {
            inputPad[i] ^= 0x36;
            outputBuf[i] ^= 0x5c;
        }
        digest.update(inputPad, 0, blockLength);
    }

    public void update(byte[] in, int off, int len) {
        digest.update(in, off, len);
    }

    /** Writes the MAC at out[off..off+digestSize) and starts the next message under the same key. */
    public int doFinal(byte[] out, int off) {
        digest.doFinal(outputBuf, blockLength);
        digest.update(outputBuf, 0, outputBuf.length);
        int len = digest.doFinal(out, off);
        Arrays.fill(outputBuf, blockLength, outputBuf.length, (byte) 0);
        digest.update(inputPad, 0, blockLength);
        return len;
    }
}
