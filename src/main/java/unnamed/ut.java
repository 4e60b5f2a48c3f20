package unnamed;

/** Makes a class's descriptor. */
public final class ut {
    public static ClassHolder a(Class type) {
        return new ClassHolder(type);
    }
}
