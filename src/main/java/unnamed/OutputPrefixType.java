package unnamed;

/**
 * Tink's OutputPrefixType proto enum: UNKNOWN_PREFIX 0, c TINK 1, d LEGACY 2, e RAW 3,
 * f CRUNCHY 4. A number read from bytes that is none of these is kept as an UNRECOGNIZED value.
 */
public final class OutputPrefixType {
    public static final OutputPrefixType UNKNOWN_PREFIX = new OutputPrefixType("UNKNOWN_PREFIX", 0);
    public static final OutputPrefixType c = new OutputPrefixType("TINK", 1);
    public static final OutputPrefixType d = new OutputPrefixType("LEGACY", 2);
    public static final OutputPrefixType e = new OutputPrefixType("RAW", 3);
    public static final OutputPrefixType f = new OutputPrefixType("CRUNCHY", 4);

    public final String name;
    public final int number;

    private OutputPrefixType(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public static OutputPrefixType forNumber(int number) {
        switch (number) {
            case 0:
                return UNKNOWN_PREFIX;
            case 1:
                return c;
            case 2:
                return d;
            case 3:
                return e;
            case 4:
                return f;
            default:
                return new OutputPrefixType("UNRECOGNIZED", number);
        }
    }

    /** Equal by number, so two UNRECOGNIZED values read from the same number are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof OutputPrefixType && number == ((OutputPrefixType) other).number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return name;
    }
}
