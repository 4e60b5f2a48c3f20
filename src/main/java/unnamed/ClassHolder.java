package unnamed;

/** A class's descriptor (kotlin's KClass); getJavaClass() gives the Java class. */
public final class ClassHolder {
    public final Class type;

    public ClassHolder(Class type) {
        this.type = type;
    }

    public Class getJavaClass() {
        return type;
    }
}
