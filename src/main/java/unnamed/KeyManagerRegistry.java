package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;

/**
 * The key managers by key type URL. A key manager is the key's proto type, whose parseKeyProto
 * reads a key's bytes. It knows the key types serialized here (KMS AEAD, KMS envelope AEAD) and
 * refuses any other type URL.
 */
public final class KeyManagerRegistry {
    public static final KeyManagerRegistry registry = new KeyManagerRegistry();

    public final HashMap<String, KeyProtoType> managers = new HashMap<>();

    private KeyManagerRegistry() {
        managers.put("type.googleapis.com/google.crypto.tink.KmsAeadKey", new KmsAeadKey());
        managers.put("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", new KmsEnvelopeAeadKey());
    }

    /** The key manager for typeUrl (keys of keyType). */
    public KeyProtoType getKeyManager(Class keyType, String typeUrl) throws GeneralSecurityException {
        KeyProtoType manager = managers.get(typeUrl);
        if (manager == null) {
            throw new GeneralSecurityException("No key manager found for key type " + typeUrl);
        }
        return manager;
    }
}
