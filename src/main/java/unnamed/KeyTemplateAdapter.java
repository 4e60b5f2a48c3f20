/*
 * Adapts a parameter holder into key-template queries. It derives the output prefix from the
 * holder's prefix type and id requirement, exposes the id, and builds a key request from the type
 * URL and prefix type.
 */
package unnamed;

public final class KeyTemplateAdapter extends CryptoHelpers {
    public final CertificateHolder params;

    public KeyTemplateAdapter(CertificateHolder params) {
        this.params = params;
    }

    public ByteKey getOutputPrefix() {
        CertificateHolder params = this.params;
        // Both fields are cast from the holder, so a value of another type fails with
        // ClassCastException here.
        OutputPrefixType prefixType = (OutputPrefixType) params.outputPrefixType;
        Integer prefixId = (Integer) params.idRequirement;
        // OutputPrefixType.e gives an empty prefix, and OutputPrefixType.c a variant prefix. OutputPrefixType.d and OutputPrefixType.f share the legacy
        // prefix built from prefixId.
        if (prefixType.equals(OutputPrefixType.e)) {
            return ByteKey.of(new byte[0]);
        } else if (prefixType.equals(OutputPrefixType.c)) {
            return PrefixCodec.variantPrefix(prefixId);
        } else if (prefixType == OutputPrefixType.d || prefixType == OutputPrefixType.f) {
           return PrefixCodec.legacyPrefix(prefixId);
        } else {
            // Callers get null rather than an exception for a prefix type that matches no branch,
            // so they must check for it.
            Logger.warn("Unknown output prefix type");
            return null;
        }
    }

    @Override
    public Integer getPrefixId() {
        // This may be null when the holder carries no id requirement.
        return (Integer) this.params.idRequirement;
    }

    @Override
    public KeyRequest getParameters() {
       CertificateHolder params = this.params;
       return new KeyRequestImpl((String) params.typeUrl, (OutputPrefixType) params.outputPrefixType);
    }
}
