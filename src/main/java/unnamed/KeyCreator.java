/*
 * Contract for producing a CertificateHolder from CryptoHelpers, which may throw
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeyCreator {
    public abstract CertificateHolder createKey(CryptoHelpers requestMap)
            throws GeneralSecurityException;
}
