package unnamed;

/**
 * AES-EAX DEK parameters, held as their key template (see ProtoParamsHolder):
 * type.googleapis.com/google.crypto.tink.AesEaxKey.
 */
public final class TinkParamsD extends ProtoParamsHolder {
    public TinkParamsD(EventQueue serialization) {
        super(serialization);
    }
}
