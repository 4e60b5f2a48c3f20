package unnamed;

/** Tink's AeadKey: a key (CryptoHelpers) of an AEAD, here the KMS AEAD and KMS envelope keys. */
public abstract class KeyHolder extends CryptoHelpers {
}
