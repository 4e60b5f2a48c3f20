package unnamed;

/**
 * AES-CTR-HMAC DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey.
 */
public final class AesCtrHmacAeadParameters extends ProtoParamsHolder {
    public AesCtrHmacAeadParameters(EventQueue serialization) {
        super(serialization);
    }
}
