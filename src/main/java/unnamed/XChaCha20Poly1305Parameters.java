package unnamed;

/**
 * XChaCha20-Poly1305 DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key.
 */
public final class XChaCha20Poly1305Parameters extends ProtoParamsHolder {
    public XChaCha20Poly1305Parameters(EventQueue serialization) {
        super(serialization);
    }
}
