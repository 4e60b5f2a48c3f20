package unnamed;

public final class KeyTemplateAdapter extends CryptoHelpers {
    public final CertificateHolder params;

    public KeyTemplateAdapter(CertificateHolder params) {
        this.params = params;
    }

    public ByteKey getOutputPrefix() {
        CertificateHolder params = this.params;
        mt prefixType = (mt) params.outputPrefixType;
        Integer prefixId = (Integer) params.idRequirement;
        // mt.e gives an empty prefix, and mt.c a variant prefix. mt.d and mt.f share the legacy
        // prefix built from prefixId.
        if (prefixType.equals(mt.e)) {
            return ByteKey.of(new byte[0]);
        } else if (prefixType.equals(mt.c)) {
            return PrefixCodec.variantPrefix(prefixId);
        } else if (prefixType == mt.d || prefixType == mt.f) {
           return PrefixCodec.legacyPrefix(prefixId);
        } else {
            // Any other prefix type is logged and yields null, so callers must handle a null
            // prefix.
            Logger.warn("Unknown output prefix type");
            return null;
        }
    }

    @Override
    public Integer getPrefixId() {
        return (Integer) this.params.idRequirement;
    }

    @Override
    public KeyRequest getParameters() {
       CertificateHolder params = this.params;
       return new KeyRequestImpl((String) params.typeUrl, (mt) params.outputPrefixType);
    }
}
