package unnamed;

/**
 * A key-parser registration: the type URL and the function (ParamsFactory or KmsParamsFactory).
 */
public final class KeyInfoEntry {
    public final String typeUrl;
    public final Object function;

    public KeyInfoEntry(String typeUrl, Object function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
