package unnamed;

/**
 * AES-GCM-SIV DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesGcmSivKey.
 */
public final class AesGcmSivParameters extends ProtoParamsHolder {
    public AesGcmSivParameters(EventQueue serialization) {
        super(serialization);
    }
}
