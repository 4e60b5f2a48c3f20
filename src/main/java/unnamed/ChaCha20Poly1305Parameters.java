package unnamed;

/**
 * ChaCha20-Poly1305 DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key.
 */
public final class ChaCha20Poly1305Parameters extends ProtoParamsHolder {
    public ChaCha20Poly1305Parameters(EventQueue serialization) {
        super(serialization);
    }
}
