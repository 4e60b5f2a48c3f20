package unnamed;

import java.security.GeneralSecurityException;

/** Checks an output prefix type and builds a key's output prefix from it. */
public final class OutputPrefixValidator {
    /** Only TINK, LEGACY, RAW and CRUNCHY are known; any other prefix type is refused. */
    public static void validate(OutputPrefixType type) throws GeneralSecurityException {
        if (type != OutputPrefixType.c && type != OutputPrefixType.d && type != OutputPrefixType.e && type != OutputPrefixType.f) {
            throw new GeneralSecurityException("Unknown output prefix type: " + type);
        }
    }

    /** RAW: none; TINK: 0x01 and the id; LEGACY, CRUNCHY: 0x00 and the id. */
    public static ByteKey createPrefix(OutputPrefixType type, Integer idRequirement) {
        if (type == OutputPrefixType.e) {
            return ByteKey.of(new byte[0]);
        }
        return type == OutputPrefixType.c ? PrefixCodec.variantPrefix(idRequirement) : PrefixCodec.legacyPrefix(idRequirement);
    }
}
