package unnamed;

import java.security.GeneralSecurityException;

/** Tink's ParametersParser: parameters read back from a key template (null for another type URL). */
public interface ParametersParser {
    ParamsBase parseParameters(EventQueue template) throws GeneralSecurityException;
}
