package unnamed;

import java.security.GeneralSecurityException;

/** Checks a legacy key (a KeyTemplateAdapter) against its key manager and prefix type. */
public interface KeyValidator {
    Object validateKey(CryptoHelpers key) throws GeneralSecurityException;
}
