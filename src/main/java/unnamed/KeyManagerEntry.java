package unnamed;

/**
 * A parameters-serializer registration: the parameters class and the function (ParamsFactory or KmsParamsFactory).
 */
public final class KeyManagerEntry {
    public final Class type;
    public final Object function;

    public KeyManagerEntry(Class type, Object function) {
        this.type = type;
        this.function = function;
    }
}
