package unnamed;

/**
 * One of the AES-CMAC serialization functions by kind, as the registrations name them: 4 the
 * parameters serializer, 5 the parameters parser, 6 the key serializer, 7 the key parser.
 */
public final class ParamsFactory {
    public final int kind;

    public ParamsFactory(int kind) {
        this.kind = kind;
    }
}
