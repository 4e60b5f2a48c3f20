package unnamed;

/**
 * AES-GCM DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesGcmKey.
 */
public final class AesGcmParameters extends ProtoParamsHolder {
    public AesGcmParameters(EventQueue serialization) {
        super(serialization);
    }
}
