package unnamed;

import java.security.GeneralSecurityException;

/** Tink's ParametersSerializer: parameters written as a key-template serialization. */
public interface KeySerializer {
    EventQueue serializeParameters(ParamsBase parameters) throws GeneralSecurityException;
}
