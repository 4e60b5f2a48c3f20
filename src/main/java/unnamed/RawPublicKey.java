package unnamed;

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;

/**
 * A raw 32-byte Ed25519 public key, decoded by BouncyCastle (an invalid length throws
 * IllegalArgumentException).
 */
public final class RawPublicKey {
    public final Ed25519PublicKeyParameters params;

    public RawPublicKey(byte[] encoded) {
        this.params = new Ed25519PublicKeyParameters(encoded);
    }
}
