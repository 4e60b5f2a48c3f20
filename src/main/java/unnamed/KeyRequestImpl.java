package unnamed;

/** A legacy key's parameters (see KeyTemplateAdapter): its output prefix type tells whether keys carry an id. */
public final class KeyRequestImpl extends KeyRequest {
    public final OutputPrefixType outputPrefixType;

    public KeyRequestImpl(String typeUrl, OutputPrefixType outputPrefixType) {
        this.outputPrefixType = outputPrefixType;
    }

    @Override
    public boolean hasIdRequirement() {
        return outputPrefixType != OutputPrefixType.e;
    }
}
