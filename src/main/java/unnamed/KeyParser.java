package unnamed;

import java.security.GeneralSecurityException;

/** Tink's KeyParser: a key read back from its serialization (null for another type URL). */
public interface KeyParser {
    CryptoHelpers parseKey(CertificateHolder serializedKey) throws GeneralSecurityException;
}
