package unnamed;

import java.io.ByteArrayOutputStream;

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

    /** True when signature is a valid signature of the buffered message under key. */
    public synchronized boolean verifySignature(RawPublicKey key, byte[] signature) {
        return signature.length == Ed25519.SIGNATURE_SIZE && key.params.verify(kind, null, buf, 0, count, signature, 0);
    }
}
