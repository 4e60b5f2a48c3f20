package unnamed;

import java.security.GeneralSecurityException;

public interface KeyCreator {
    /**
     * Key creation failures surface as GeneralSecurityException.
     */
    public abstract ValueTriple createKey(KeyRequest requestMap)
            throws GeneralSecurityException;
}
