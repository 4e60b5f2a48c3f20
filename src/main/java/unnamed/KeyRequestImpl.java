package unnamed;

/** A legacy key's parameters: its type URL and output prefix type (see KeyTemplateAdapter). */
public final class KeyRequestImpl extends KeyRequest {
    public final String typeUrl;
    public final mt outputPrefixType;

    public KeyRequestImpl(String typeUrl, mt outputPrefixType) {
        this.typeUrl = typeUrl;
        this.outputPrefixType = outputPrefixType;
    }

    @Override
    public boolean a() {
        return outputPrefixType != mt.e;
    }

    @Override
    public String toString() {
        return "(typeUrl=" + typeUrl + ", outputPrefixType=" + outputPrefixType + ")";
    }
}
