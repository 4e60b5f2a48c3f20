package unnamed;

/**
 * AES-GCM DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesGcmKey.
 */
public final class RawParams extends ProtoParamsHolder {
    public RawParams(EventQueue serialization) {
        super(serialization);
    }
}
