package unnamed;

/**
 * A parameters-parser registration: the type URL and the function (ParamsFactory or KmsParamsFactory).
 */
public final class KeyTemplateEntry {
    public final String typeUrl;
    public final Object function;

    public KeyTemplateEntry(String typeUrl, Object function) {
        this.typeUrl = typeUrl;
        this.function = function;
    }
}
