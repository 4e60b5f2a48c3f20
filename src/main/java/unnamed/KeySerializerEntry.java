package unnamed;

/**
 * A key-serializer registration: the key class and the function (ParamsFactory or KmsParamsFactory).
 */
public final class KeySerializerEntry {
    public final Class type;
    public final Object function;

    public KeySerializerEntry(Class type, Object function) {
        this.type = type;
        this.function = function;
    }
}
