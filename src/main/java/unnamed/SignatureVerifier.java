package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.bouncycastle.math.ec.rfc8032.Ed25519;

/**
 * Buffers the message written to it and checks an Ed25519 signature over it with BouncyCastle. The
 * kind is the RFC 8032 algorithm (Ed25519.Algorithm: 0 is plain Ed25519, the one AppUpdater uses).
 */
public final class SignatureVerifier extends ByteArrayOutputStream {
    public final int kind;

    public SignatureVerifier(int kind) {
        this.kind = kind;
    }

    /** True when signature is a valid signature of the buffered message under key; empties the buffer. */
    public synchronized boolean verifySignature(RawPublicKey key, byte[] signature) {
        if (signature.length != Ed25519.SIGNATURE_SIZE) {
            reset();
            return false;
        }
        boolean valid = key.params.verify(kind, null, buf, 0, count, signature, 0);
        reset();
        return valid;
    }

    /** Empties the buffer, clearing what it held. */
    @Override
    public synchronized void reset() {
        Arrays.fill(buf, 0, count, (byte) 0);
        count = 0;
    }
}
