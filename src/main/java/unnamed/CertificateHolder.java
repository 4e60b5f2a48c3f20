package unnamed;

/**
 * Tink's ProtoKeySerialization: a key as its type URL, its key proto's bytes (value), its key
 * material type (an OutputVariant such as REMOTE), its output prefix type (OutputPrefixType) and
 * its id (Integer, null for RAW).
 */
public final class CertificateHolder {
    public final Object typeUrl;
    public final Object value;
    public final Object keyMaterialType;
    public final Object outputPrefixType;
    public final Object idRequirement;

    private CertificateHolder(String typeUrl, ByteString value, OutputVariant keyMaterialType, OutputPrefixType outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.keyMaterialType = keyMaterialType;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }

    public static CertificateHolder create(String typeUrl, ByteString value, OutputVariant keyMaterialType, OutputPrefixType outputPrefixType, Integer idRequirement) {
        return new CertificateHolder(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement);
    }
}
