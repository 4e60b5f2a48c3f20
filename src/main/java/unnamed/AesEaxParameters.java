package unnamed;

/**
 * AES-EAX DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesEaxKey.
 */
public final class AesEaxParameters extends ProtoParamsHolder {
    public AesEaxParameters(EventQueue serialization) {
        super(serialization);
    }
}
