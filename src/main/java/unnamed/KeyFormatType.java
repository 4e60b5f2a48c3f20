package unnamed;

/** Tink's OutputPrefixType as a KeyTemplate's output_prefix_type (see mt). */
public interface KeyFormatType {
    KeyFormatType RAW = OutputPrefixType.e;
}
