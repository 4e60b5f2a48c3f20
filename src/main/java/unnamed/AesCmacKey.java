package unnamed;

/** Tink's AesCmacKey as a type: the key class the AES-CMAC serializer is registered for. */
public abstract class AesCmacKey extends KeyHolder {
}
